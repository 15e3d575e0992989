/*
 * Version-check response that tells the client whether a newer build exists and how to get it. It
 * holds download and market URLs, version name and code, platform, force-update and dialog flags,
 * included software names, feature text, and a notice link for downgrade installs. It extends
 * FRBaseProtocol rather than BaseProtocol and is marked Serializable with a fixed
 * serialVersionUID.
 */
package com.app.model.protocol;

import java.io.Serializable;
import java.util.List;

/**
 * 版本检测
 */
public class SoftVersionP extends FRBaseProtocol implements  Serializable{

	/**
	 * Changing this value makes earlier serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4125219311317444803L;

	private boolean has_new_version; 	// 是否有新版本
	private int id;
	private String file_url; 			// 最新版下载地址
	private String version_name; 		// 版本名称
	/**
	 * version_code is a string, so comparing versions needs numeric parsing; plain string
	 * comparison orders "10" before "9".
	 */
	private String version_code; 		// 版本号
	private String platform; 			// 平台
	private boolean force_update; 		// 强制更新
	private boolean dialog_dismiss; 	// 弹窗
	/**
	 * Explicitly starts as null; callers must null-check it before iterating.
	 */
	private List<String> softs = null; 	// 包含的软件
	private String install_notify_url;	// 降级安装提醒的链接
	private String feature;
	private String google_down_url; //谷歌市场



	public boolean isHas_new_version() {
		return has_new_version;
	}

	public void setHas_new_version(boolean has_new_version) {
		this.has_new_version = has_new_version;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public boolean isDialog_dismiss() {
		return dialog_dismiss;
	}

	public void setDialog_dismiss(boolean dialog_dismiss) {
		this.dialog_dismiss = dialog_dismiss;
	}

	public List<String> getSofts() {
		return softs;
	}

	public void setSofts(List<String> softs) {
		this.softs = softs;
	}

	public String getInstall_notify_url() {
		return install_notify_url;
	}

	public void setInstall_notify_url(String install_notify_url) {
		this.install_notify_url = install_notify_url;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getGoogle_down_url() {
		return google_down_url;
	}

	public void setGoogle_down_url(String google_down_url) {
		this.google_down_url = google_down_url;
	}

	/**
	 * Static accessor for the serial id; it is not an instance property.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
