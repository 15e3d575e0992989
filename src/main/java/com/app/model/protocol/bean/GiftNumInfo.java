/*
 * Public int num paired with a String des; no accessors or checks.
 */
package com.app.model.protocol.bean;

public class GiftNumInfo {
  public int num;
  public String des;
}
