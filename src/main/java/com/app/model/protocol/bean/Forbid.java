/*
 * Holds three values with plain getters and setters: a long expire_at, a boolean is_forever_forbid
 * and a String reson; nothing links or checks them.
 */
package com.app.model.protocol.bean;

public class Forbid {

	private long expire_at;
	private boolean is_forever_forbid;
	private String reson;
	public boolean isIs_forever_forbid() {
		return is_forever_forbid;
	}
	public void setIs_forever_forbid(boolean is_forever_forbid) {
		this.is_forever_forbid = is_forever_forbid;
	}
	public String getReson() {
		return reson;
	}
	public void setReson(String reson) {
		this.reson = reson;
	}
	public long getExpire_at() {
		return expire_at;
	}
	public void setExpire_at(long expire_at) {
		this.expire_at = expire_at;
	}
	
}
