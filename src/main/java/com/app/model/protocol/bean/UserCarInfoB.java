/*
 * Holds the display data for one vehicle item: name, four image references, animation file fields,
 * gift type, a rank flag and an expiry value. The fields are package-private, so classes in this
 * package can also bypass the accessors. It has no id or price, unlike UserCarGift.
 */
package com.app.model.protocol.bean;

public class UserCarInfoB {
    String name;
    String image_url;
    String image_small_url;
    String image_big_url;
    String dynamic_image_url;
    String svga_image_name;
    String render_type;
    /**
     * gift_type is a single raw string, while UserCarGift keeps gift_type_text instead.
     */
    String gift_type;
    String svga_image_url;
    /**
     * An int flag that defaults to 0 when absent.
     */
    int show_rank;
    /**
     * An int, so any stored time value must fit the signed 32-bit range.
     */
    int expire_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public String getRender_type() {
        return render_type;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public int getExpire_time() {
        return expire_time;
    }

    /**
     * Stored unchanged; no conversion to a date or duration happens here.
     */
    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }
}
