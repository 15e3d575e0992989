/*
 * Extends BaseAgroaMsg with public fields: a GiftNotifyB gift and String hot_value.
 */
package com.app.model.protocol.bean;

public class GiftNotifyS extends BaseAgroaMsg {
  public GiftNotifyB gift;
  public String hot_value;
}
