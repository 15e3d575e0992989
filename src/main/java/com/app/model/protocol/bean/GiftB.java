/*
 * Mutable data holder for one gift entry: identifiers, name, amounts named gold, diamond, crystals
 * and i_gold, several counts, image and animation URLs, and discount, purchase and expiry values.
 * It implements Serializable and has no logic; every field is private, with a plain getter and
 * setter that store or return the value unchanged. A new instance has can_buy true, other booleans
 * false, numbers 0 and strings null.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class GiftB  implements Serializable {
	///是否可以购买 默认可以
	private boolean can_buy=true;
  /// expire_day 有值，就是 expire_day天过期
	/// 没有值 则是永久
	public static  String RENDER_TYPE_GIF ="gif";
	/**
	 * Neither RENDER_TYPE constant is final, so an assignment anywhere changes the value every
	 * reader sees; setRender_type does not compare its argument with them.
	 */
	public static  String RENDER_TYPE_SVGA ="svga";

	/**
	 * Final, unlike the render types; GOLD's text matches the i_gold field name, and setPay_type
	 * accepts any string without comparing it to these.
	 */
	public static   final  String CRYSTAL ="crystal";
	public static   final String GOLD ="i_gold";
	/**
	 * crystals and i_gold are Strings, unlike the int gold and diamond, so arithmetic needs a
	 * parse first, and both are null until set.
	 */
	private String crystals;
	private String i_gold;

	public String getI_gold() {
		return i_gold;
	}
	public void setI_gold(String i_gold) {
		this.i_gold = i_gold;
	}
	public String getCrystals() {
		return crystals;
	}
	public void setCrystals(String crystals) {
		this.crystals = crystals;
	}
	private boolean is_discount;
	private  int  peerage_level;

	/**
	 * Getters keep the field's snake_case, so JavaBeans introspection reports this as property
	 * is_discount, matching the field name.
	 */
	public boolean isIs_discount() {
		return is_discount;
	}
	public int getPeerage_level() {
		return peerage_level;
	}
	public void setPeerage_level(int peerage_level) {
		this.peerage_level = peerage_level;
	}

	//是否处于出票有效期内
	private  boolean  is_out_print;
	public void setIs_discount(boolean is_discount) {
		this.is_discount = is_discount;
	}
	/**
	 * discount_amount is an int independent of is_discount; setting one never changes the other.
	 */
	private int discount_amount;
	public int getDiscount_amount() {
		return discount_amount;
	}
	public void setDiscount_amount(int discount_amount) {
		this.discount_amount = discount_amount;
	}
	private String dynamic_image_url;
	
	public String getDynamic_image_url() {
		return dynamic_image_url;
	}
	public void setDynamic_image_url(String dynamic_image_url) {
		this.dynamic_image_url = dynamic_image_url;
	}
	/**
	 * gift_id and id are separate ints; nothing copies one into the other.
	 */
	private int gift_id;
	/**
	 * number, num, amount, gift_amount and give_count are five independent ints with no checks, so
	 * negatives or zero are stored as given.
	 */
	private int number;
	public int getGift_id() {
		return gift_id;
	}
	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}
	private int status;
	private int expire_day;
	/**
	 * 背包里礼物的svga 路径
	 */
	private String svga_image_url;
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
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getExpire_day() {
		return expire_day;
	}
	public void setExpire_day(int expire_day) {
		this.expire_day = expire_day;
	}
	private String pay_type;
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	private int id;
	private String name;
	private int gold;
	private int diamond;
	private int amount;
	private String image_url;
	/**
	 * 背包里礼物的svga 图片名称
	 */
	private String svga_image_name;
	private String image_small_url;
	private String image_big_url;
	private int gift_amount;
	public int getGift_amount() {
		return gift_amount;
	}
	public void setGift_amount(int gift_amount) {
		this.gift_amount = gift_amount;
	}
	public String getImage_big_url() {
		return image_big_url;
	}
	public void setImage_big_url(String image_big_url) {
		this.image_big_url = image_big_url;
	}
	/**
	 * num is declared further down; Java lets instance methods use a field declared later in the
	 * class.
	 */
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	private String render_type;

	public int getGive_count() {
		return give_count;
	}

	public void setGive_count(int give_count) {
		this.give_count = give_count;
	}

	private int give_count;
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
	private int num;
	private boolean buy_status;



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
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public int getDiamond() {
		return diamond;
	}
	public void setDiamond(int diamond) {
		this.diamond = diamond;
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

	public boolean isIs_out_print() {
		return is_out_print;
	}

	public boolean isCan_buy() {
		return can_buy;
	}

	public void setCan_buy(boolean can_buy) {
		this.can_buy = can_buy;
	}

	public void setIs_out_print(boolean is_out_print) {
		this.is_out_print = is_out_print;
	}
}
