/*
 * Holds one theme entry: id, name, images, price fields, purchase flags, a day count, a peerage
 * level and a local selection flag. Each value is kept through a plain getter and setter with no
 * validation. Unlike most beans in this package, it extends no base class.
 */
package com.app.model.protocol.bean;

public class ThemeB {

    private int id;
    private String name;
    private String icon_url;
    private String pay_type;
    private String theme_image_url;
    /**
     * amount is an int while discount_amount is text, so comparing or subtracting them needs a
     * conversion.
     */
    private int amount;
    private boolean buy_status;
    private int expire_day;//总天数
    /**
     * Explicitly set to false; a boolean field would default to false anyway.
     */
    private boolean isSeletor = false;
    /**
     * A raw int; what each value stands for is decided outside this class.
     */
    private int status;
    private int peerage_level;
    private boolean can_buy;
    /**
     * is_discount and discount_amount are set on their own; nothing makes discount_amount non-null
     * when is_discount is true.
     */
    private boolean is_discount;
    private String discount_amount;

    public int getPeerage_level() {
        return peerage_level;
    }

    public void setPeerage_level(int peerage_level) {
        this.peerage_level = peerage_level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isBuy_status() {
        return buy_status;
    }

    public void setBuy_status(boolean buy_status) {
        this.buy_status = buy_status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    public int getExpire_day() {
        return expire_day;
    }

    /**
     * By JavaBeans naming, isSeletor and setSeletor describe a property named seletor, even though
     * the field itself is named isSeletor.
     */
    public boolean isSeletor() {
        return isSeletor;
    }

    /**
     * The parameter name differs from the field name, so the field can be assigned without this.
     */
    public void setSeletor(boolean seletor) {
        isSeletor = seletor;
    }

    public String getTheme_image_url() {
        return theme_image_url;
    }

    public void setTheme_image_url(String theme_image_url) {
        this.theme_image_url = theme_image_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public boolean isCan_buy() {
        return can_buy;
    }

    public void setCan_buy(boolean can_buy) {
        this.can_buy = can_buy;
    }

    public boolean isIs_discount() {
        return is_discount;
    }

    public void setIs_discount(boolean is_discount) {
        this.is_discount = is_discount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }
}
