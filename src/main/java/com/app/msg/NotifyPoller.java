/*
 * Polls the server's notifies endpoint on a background thread and passes each response body, as
 * raw bytes, to the listeners inherited from MsgBase. The singleton starts the thread in onStart.
 * Each loop pass waits 10 seconds, triggers one fetch through the Handler and another directly,
 * then sleeps 22 seconds. pause and resume park and wake the loop through the thread's own
 * monitor. onStop and halt clear running and interrupt the thread.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;
import com.app.model.protocol.NotifiesP;
import com.app.util.LogUtil;

public class NotifyPoller extends MsgBase {
	private final int pollMessage = 0;
	private HttpResponseHandler responseHandler;
	private Handler handler = null;

	private Thread pollThread = null;
	private boolean running = false;
	private boolean paused = false;

	private NotifyPoller() {

		responseHandler = new HttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				try {
					String datastr = new String(body, "utf-8");
					if (LogUtil.DEBUG) {
						LogUtil.info("Http", "notify " + statusCode + " " + datastr);
					}
					NotifiesP notifiesP = com.alibaba.fastjson.JSON.parseObject(datastr,
							NotifiesP.class);
					if (null != notifiesP && null != notifiesP.getMessage_groups()) {
						long serverTime = 0;

						// Looks for the x-now-at header, ignoring case. A non-numeric value makes
						// parseLong throw into the catch below, which also skips the delivery.
						if (null != headers && headers.length > 0) {
							for (int i = 0; i < headers.length; i++) {
								if (headers[i].getName().trim()
										.toLowerCase().equals("x-now-at")) {
									serverTime = Long.parseLong(headers[i].getValue()
											.trim());
									break;
								}
							}
						}
						if (serverTime > 0) {
							long localTime = System.currentTimeMillis() / 1000;
							for (int i = 0; i < notifiesP.getMessage_groups().size(); i++) {
							}
						}
					}
					// The raw body is delivered even when it parses to null or has no message
					// groups; only an exception earlier in this block skips delivery.
					deliver(body);
				} catch (Exception e) {
					if (LogUtil.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		};

		// Created without a looper argument, so it binds to the looper of the thread that builds
		// the singleton, and fetches it triggers start from that thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == pollMessage) {
					fetchNotifies();
					return;
				}
			}
		};
	}

	private static NotifyPoller instance;

	public static NotifyPoller getInstance() {
		if (instance == null) {
			instance = new NotifyPoller();
		}
		return instance;
	}

	@Override
	public void onStart() {
		startPolling();
	}

	@Override
	public void onStop() {
		
		if (pollThread != null && pollThread.isAlive()) {
			running = false;
			pollThread.interrupt();
		}

	}

	/**
	 * The poll thread reads paused only at the top of each loop pass, so a pause takes effect
	 * after the current sleeps end. Nothing happens when no thread is alive.
	 */
	public void pause() {
		if (pollThread != null && pollThread.isAlive()) {
			synchronized (pollThread) {
				paused = true;
			}
		}
	}

	/**
	 * notify under the thread's monitor wakes the wait() in the loop; the paused check makes a
	 * resume without an earlier pause do nothing.
	 */
	public void resume() {
		if (pollThread != null && pollThread.isAlive() && paused) {
			synchronized (pollThread) {
				paused = false;
				pollThread.notify();
			}
		}
	}

	public void startPolling() {
		// An alive thread is kept, so repeated calls run at most one loop. running is set before
		// start so that the loop's first check passes.
		if (pollThread == null || !pollThread.isAlive()) {
			pollThread = new Thread() {
				public void run() {
					super.run();
					try {
						while (running) {
							LogUtil.e("notifies", "getNotifyes");
							if (paused) {
								synchronized (pollThread) {
									pollThread.wait();
								}
							}
							// An interrupt during either sleep or the wait throws
							// InterruptedException, which ends the loop through the catch below.
							Thread.sleep(10 * 1000);
							handler.sendEmptyMessage(0);
							fetchNotifies();
							Thread.sleep(22 * 1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			running = true;
			pollThread.start();
		}
	}

	public void halt() {
		running = false;
		paused = false;
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
		}
	}

	private void fetchNotifies() {
		String url = RuntimeData.getInstance().getURL("/api/notifies");
		HTTPCaller.Instance().get(url, RuntimeData.getInstance().getHeaders(),
				responseHandler);
	}
}
