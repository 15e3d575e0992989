/*
 * Bridges to the native "util" library through one static handle: initialize creates it once with
 * init, and releaseService frees it and resets it to 0. requestData and fillCommonFields add
 * HTTPCaller's common fields to a URL or a parameter list and run it through native code.
 * Afterwards they reconcile the dno value with the DEVICE_ID stored in PreferenceUtil: a stored id
 * overrides the produced value, and when none is stored a non-empty produced dno is saved. While
 * the handle is 0, requestData returns an empty string and fillCommonFields leaves the list as it
 * is.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;

import java.util.List;

public class NUtil {

	/**
	 * 0 means not initialized; requestData, fillCommonFields and releaseService check it before
	 * calling native code.
	 */
	private static int nativeHandle;

	static {

		try {

			System.loadLibrary("util");
		} catch (Exception ex) {

		}

		nativeHandle = 0;
	}

	public static void initDefault() {

		initialize(null);
	}

	public static void initialize(String publicKey) {

		// Only a call made while the handle is 0 reaches native init; later calls keep the
		// existing handle whatever publicKey they pass.
		if (nativeHandle == 0) {

			nativeHandle = init(RuntimeData.getInstance().getContext(),
					publicKey);
		}
	}

	public static void releaseService() {

		if (nativeHandle != 0) {

			release(nativeHandle);
		}

		nativeHandle = 0;
	}

	private static boolean hasDeviceId() {

		return !TextUtils.isEmpty(getDeviceId());
	}

	private static String getDeviceId() {

		return PreferenceUtil.getInstance().getString("DEVICE_ID");
	}

	public static String requestData(String url) {

		if (nativeHandle == 0) {

			return "";
		}

		if (TextUtils.isEmpty(url)) {

			return "";
		}

		String list;

		// Adds "&" or "?" so the common field string joins the query, e.g. /x?p=1 becomes /x?p=1&
		// followed by the fields.
		url = url.contains("?") ? (url + "&") : (url + "?");

		url += HTTPCaller.Instance().getCommonFieldString();

		list = getData(RuntimeData.getInstance().getContext(), nativeHandle,
				url);

		// 缓存,重新生成后的DNO ,
		if (hasDeviceId()) {

			String deviceId = getDeviceId();

			// With a stored id, a missing dno is appended, and a different one is swapped by a
			// plain text replace of every occurrence in the string.
			String dno = Uri.parse(list).getQueryParameter("dno");

			if (TextUtils.isEmpty(dno)) {
				list += "&dno=" + deviceId;
			} else {
				if (!deviceId.equals(dno)) {

					list = list.replace(dno, deviceId);

					LogUtil.e("XX", "替换dno:" + dno + " 替换成:" + deviceId);
				}
			}

		} else {
			// With no stored id yet, a non-empty dno from the native output is saved and wins on
			// later calls.
			String dno = Uri.parse(list).getQueryParameter("dno");
			if (!TextUtils.isEmpty(dno)) {
				PreferenceUtil.getInstance().putString("DEVICE_ID", dno);
				LogUtil.e("XX", "存入dno:" + dno);
			}
		}

		return list;
	}

	/**
	 * Returns the first pair named dno, or null when the list has none.
	 */
	private static NameValuePair findDnoPair(List<NameValuePair> list) {

		for (NameValuePair pair : list) {

			if (pair.getName().equals("dno")) {
				return pair;
			}
		}

		return null;
	}

	public static void fillCommonFields(List<NameValuePair> list) {

		if (nativeHandle == 0) {

			return;
		}

		// The common fields are appended to the caller's list, which is then passed to native
		// getData1 and searched for dno afterwards.
		list.addAll(HTTPCaller.Instance().getCommonField());

		getData1(RuntimeData.getInstance().getContext(), nativeHandle, list);

		if (hasDeviceId()) {

			String deviceId = getDeviceId();
			// A dno pair that differs from the stored id gets the stored value. When there is no
			// pair, nothing is added, unlike requestData, which appends one.
			NameValuePair pair = findDnoPair(list);

			// 替换
			if (null != pair && !pair.getValue().equals(deviceId)) {

				LogUtil.e("XX",
						"替换dno:" + pair.getValue() + " 替换成:" + deviceId);

				pair.setValue(deviceId);
			}

			// 保存
		} else {

			NameValuePair pair = findDnoPair(list);

			if (null != pair) {
				if (!TextUtils.isEmpty(pair.getValue())) {
					PreferenceUtil.getInstance()
							.putString("DEVICE_ID", pair.getValue());
					LogUtil.e("XX", "存入dno:" + pair.getValue());
				}
			}
		}
	}

	// ================================ jni ===============================

	private static native int init(Context context, String publicKey);

	private static native void release(int handle);

	private static native String getData(Context context, int handle,
			String url);

	private static native void getData1(Context context, int handle, Object list);

	/**
	 * Native blur of the bitmap with the given radius; unlike the other wrappers, it has no
	 * nativeHandle check.
	 */
	public static native void blurBitMap(Bitmap bitmap, int radius);
}
