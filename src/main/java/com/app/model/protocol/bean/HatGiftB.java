/*
 * Holds image URLs and a render_type for the hat gift that LiveSeatB keeps in user_hat_gift; plain
 * getters and setters only.
 */
package com.app.model.protocol.bean;

public class HatGiftB {
	/**
	 * Final constants; setRender_type stores any string and never compares it with TYPE_GIF or
	 * TYPE_IMAGE.
	 */
	public static final   String TYPE_GIF="gif";
	public static final   String TYPE_IMAGE="image";

	private String image_url;
	private String image_small_url;
	private String image_big_url;
	/**
	 * 动图url
	 */
	private String dynamic_image_url;

	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getImage_small_url() {
		return image_small_url;
	}
	public void setImage_small_url(String image_small_url) {
		this.image_small_url = image_small_url;
	}
	public String getImage_big_url() {
		return image_big_url;
	}
	public void setImage_big_url(String image_big_url) {
		this.image_big_url = image_big_url;
	}
	public String getDynamic_image_url() {
		return dynamic_image_url;
	}
	public void setDynamic_image_url(String dynamic_image_url) {
		this.dynamic_image_url = dynamic_image_url;
	}
	public String getRender_type() {
		return render_type;
	}
	public void setRender_type(String render_type) {
		this.render_type = render_type;
	}
	/**
	 * Declared after its accessors, which Java allows; null until setRender_type is called.
	 */
	private String render_type;
	
	
}
