/*
 * Extends BaseAgroaMsg with one public list, gift_lights, null until assigned.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class GiftLightS  extends  BaseAgroaMsg {
   public List<GiftLightsB> gift_lights;
}
