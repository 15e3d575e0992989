/*
 * Plain user details with a channel_key. Here user_id is a String, not an int.
 */
package com.app.model.protocol.bean;

public class CallUserInfoB {
  public String avatar;
  public String channel_key;
  public String user_id;
  public String nickname;
}
