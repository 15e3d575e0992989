/*
 * Holds one purchasable gift or vehicle item: id, name, price, images, animation file fields,
 * purchase count, validity days, status and a rank flag. Each value passes through a plain getter
 * and setter with no checks. The display fields overlap with UserCarInfoB. This class adds
 * gift_id, amount, pay_type, num, the text labels and status. It holds expire_day where
 * UserCarInfoB has expire_time, and no conversion between the two exists here.
 */
package com.app.model.protocol.bean;

public class UserCarGift {

    private int gift_id;

    private String name;
    /**
     * amount is an int while pay_type is text, so the price only has meaning together with its
     * payment type.
     */
    private int amount;
    private String pay_type;
    private String image_url;
    private String image_small_url;
    private String image_big_url;
    /**
     * The item carries four image references (plain, small, big and dynamic) plus the svga name
     * and URL. No rule here picks one of them.
     */
    private String dynamic_image_url;
    private int num;//购买数量
    private String pay_type_text;//钻石购买 图标
    private String gift_type_text;//专车 座驾 弹幕
    private int expire_day;//有效天数
    private String svga_image_name;
    /**
     * Kept as raw text with no set of allowed values defined here.
     */
    private String render_type;
    private String svga_image_url;
    /**
     * A raw int code, 0 when unset.
     */
    private int status;
    /**
     * show_rank is an int, not a boolean, and defaults to 0.
     */
    private int show_rank;

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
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

    public int getNum() {
        return num;
    }

    /**
     * Any int is stored, including 0 or a negative count.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public String getPay_type_text() {
        return pay_type_text;
    }

    public void setPay_type_text(String pay_type_text) {
        this.pay_type_text = pay_type_text;
    }

    public String getGift_type_text() {
        return gift_type_text;
    }

    public void setGift_type_text(String gift_type_text) {
        this.gift_type_text = gift_type_text;
    }

    public int getExpire_day() {
        return expire_day;
    }

    /**
     * No check that the day count is positive.
     */
    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
