/*
 * Holds the values of account forms, such as login name, country, verification code, mobile
 * number, SMS and e-mail tokens, passwords and area code. Every field is private with a plain
 * getter and setter, and nothing here validates the values or links them to each other.
 */
package com.app.model.protocol.bean;

public class RegisterB {
	
	private String login_name;// 登录名	String
	private String country_id;// 国家标识	String
	private String auth_code;// 验证码	String
	private String mobile;// 手机号	String
	private String sms_token;// 发送短信返回唯一标示	String
	private String password;// 原始密码	String
	private String email_token;// 发送邮件返回唯一标示	String
	/**
	 * new_password and confirm_new_password are stored separately; no code here compares them, so
	 * any match check must happen outside this object.
	 */
	private String new_password;// 新密码	String
	private String confirm_new_password;// 确认新密码	String
	/**
	 * Held as an int, so the area code cannot keep leading zeros and reads 0 until set.
	 */
	private int area_code;// 区号	int

	public int getArea_code() {
		return area_code;
	}

	public void setArea_code(int area_code) {
		this.area_code = area_code;
	}

	public String getEmail_token() {
		return email_token;
	}

	public void setEmail_token(String email_token) {
		this.email_token = email_token;
	}

	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}

	public void setConfirm_new_password(String confirm_new_password) {
		this.confirm_new_password = confirm_new_password;
	}

	public String getConfirm_new_password() {
		return confirm_new_password;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getAuth_code() {
		return auth_code;
	}

	public void setAuth_code(String auth_code) {
		this.auth_code = auth_code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSms_token() {
		return sms_token;
	}

	public void setSms_token(String sms_token) {
		this.sms_token = sms_token;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
