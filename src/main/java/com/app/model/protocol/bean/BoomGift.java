/*
 * Serializable snapshot of a room's boom gift, holding its level, current_value toward
 * total_value, expiry times and drawing data.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class BoomGift implements Serializable {
    public int room_id;
    public int boom_level;
    public String render_type;
    public float boom_scale;
    public int expire_time;
    public long expire_at;
    public int current_value;
    public int total_value;
    public int show_rank;
    public String client_url;
    public String image_color;
    public int  status;
    public String svga_image_url ;
}
