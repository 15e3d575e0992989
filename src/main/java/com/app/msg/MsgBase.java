/*
 * Passes each message object to a lazily created set of listeners, calling them one by one on the
 * caller's thread. deliver takes a ready object, while receive first parses JSON text into the
 * given class with fastjson. onStart and onStop are empty hooks for subclasses.
 */
package com.app.msg;

import com.app.util.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class MsgBase<T> {

	/**
	 * Stays null until the first addListener call, and every reader checks for null first.
	 */
	private Set<MessageListener<T>> listeners = null;

	public void deliver(T msgObj) {
		notifyListeners(msgObj);
	}

	public void receive(String msg, Class<T> clazz) {
		try {
			T msgObj = com.alibaba.fastjson.JSON.parseObject(msg, clazz);
            notifyListeners(msgObj);
        }catch (com.alibaba.fastjson.JSONException e){
            LogUtil.d("消息MsgBase:com.alibaba.fastjson.JSONException:"+ msg);
        }
	}

	public void addListener(MessageListener<T> l) {
		if (listeners == null) {
			listeners = new HashSet<MessageListener<T>>();
		}
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void onParsed(String myMsg, Class<T> clazz) {
	}

	public void removeListener(MessageListener<T> l) {
		if (listeners != null) {
			listeners.remove(l);
		}
	}

	public void notifyListeners(T msgObj) {
		if (listeners != null) {
			Iterator<MessageListener<T>> it = listeners.iterator();
			while (it.hasNext())
				it.next().message(msgObj);
		}
	}

	public boolean hasListeners() {
		return (listeners != null && listeners.size() != 0);
	}

	public void onStart() {
	}

	public void onStop() {

	}
}
