/*
 * Keeps one long-lived HTTP GET stream open and feeds each received line to MsgBase. onParsed
 * stores the URL and key, then opens the stream; onStream pushes lines into messageQueue, a
 * background thread parses each as ICometB JSON and posts it through handler to onMessage. The
 * state field (idle, connected, closed, waiting) gates each step: openConnection runs only from
 * idle, reconnect waits on a Timer or a network callback, and onStop tears everything down back to
 * idle.
 */
package com.app.msg;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpConfig;
import com.app.model.net.HttpResponseHandler;
import com.app.model.protocol.bean.ICometB;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;
import com.app.widget.NetCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CometClient extends MsgBase {

	private final String LOG_TAG = "XX";
	private final int STATE_IDLE = 0;
	private final int STATE_CONNECTED = 1;
	private final int STATE_CLOSED = 2;
	private final int STATE_WAITING = 3;
	private final int timeoutSeconds = 40;
	private String url = null;
	private int state = STATE_IDLE;
	private HTTPCaller httpCaller = null;
	private ConcurrentLinkedQueue<String> messageQueue = null;
	private Thread dispatchThread = null;
	private long lastNoopTime = 0;
	/**
	 * Last seq seen in a data or reset frame; the first retry after a drop adds one and writes it
	 * into the url's seq parameter.
	 */
	private int seq = 0;
	/**
	 * Retry waits in seconds, indexed by retryCount: 0 gives 3, 1 gives 12, and 2 or more give 60.
	 */
	private final int[] retryDelays = { 3, 12, 60 };
	private int retryCount = 0;
	/**
	 * Serves both as the request tag passed to autoCancel and as the network-callback key;
	 * onParsed replaces it with the URL's query string.
	 */
	private String connectionKey = "CoreMessage";

	private static CometClient instance;

	public static CometClient getInstance() {
		if (instance == null) {
			instance = new CometClient();
		}
		return instance;
	}

	public CometClient() {
		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setTime(timeoutSeconds, timeoutSeconds, timeoutSeconds);
		httpCaller = HTTPCaller.newInstance().setHttpConfig(httpConfig);
	}

	@Override
	public void onStop() {
		// A cancelled java.util.Timer cannot schedule again, so it is dropped here and reconnect
		// builds a new one.
		if (reconnectTimer != null) {
			reconnectTimer.cancel();
			reconnectTimer.purge();
			reconnectTimer = null;
		}
		disconnect();
		if (dispatchThread != null) {
			if (dispatchThread.isAlive()) {
				dispatchThread.interrupt();
			}
		}
		dispatchThread = null;
		state = STATE_IDLE;
	}

	private Class messageClass;

	@Override
	public void onParsed(String path, Class clazz) {
		if (state == STATE_CONNECTED) {
			return;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		this.url = path;
		// Everything after the first '?' becomes the key, e.g. a path ending ?cname=a&seq=0 gives
		// cname=a&seq=0; with no '?' the old key stays.
		if (path.contains("?")) {
			connectionKey = path.substring(path.indexOf("?") + 1, path.length());
		}
		LogUtil.log(LOG_TAG, "CoreMessage:连接key:" + connectionKey);
		messageClass = clazz;
		openConnection();
	}

	/*
	 * 断开连接
	 */
	protected void disconnect() {
		// Only a live stream has a request to cancel; the state always ends CLOSED, which ends the
		// read loop in onStream once its current read returns.
		if (state == STATE_CONNECTED) {
			LogUtil.log(LOG_TAG, "CoreMessage:status:" + state + " connectionKey:" + connectionKey);
			httpCaller.autoCancel(connectionKey);
		}
		state = STATE_CLOSED;
	}

	/*
	 * 重连定时器
	 */
	private Timer reconnectTimer = null;

	/**
	 * 重新连接
	 */
	protected void reconnect() {
		if (state == STATE_WAITING) {
			return;
		}

		disconnect();
		if (DisplayUtil.isNetworkAvailable(RuntimeData.getInstance().getContext())) {
			state = STATE_WAITING;
			if (reconnectTimer == null) {
				reconnectTimer = new Timer();
			}
			// retryCount is read before the task increments it, so waits run 3 s, then 12 s, then
			// 60 s each time until a 200 stream resets the count to 0.
			reconnectTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 第一次重连时更新seq参数
					retryCount++;
					// Example: the URL holds seq=5 and the last frame had seq 7, so seq becomes 8
					// and seq=5 turns into seq=8; an empty seq= gets the number filled in, and a
					// URL with no seq gets &seq=8 appended.
					if (retryCount == 1) {
						seq++;
						String value = Uri.parse(url).getQueryParameter("seq");
						if (TextUtils.isEmpty(value)) {
							if (url.indexOf("seq=") > -1) {
								url = url.replace("seq=", "seq=" + seq);
							} else {
								url += "&seq=" + seq;
							}
						} else {
							url = url.replace("seq=" + value, "seq=" + seq);
						}
					}
					LogUtil.log(LOG_TAG, "CoreMessage:url:" + url);
					// Must be IDLE first, since openConnection returns at once in any other state.
					state = STATE_IDLE;
					openConnection();
				}
			}, retryDelays[retryCount > 2 ? 2 : retryCount] * 1000);
		} else {
			// Without network the state stays CLOSED and a callback stored under connectionKey
			// calls reconnect again once the network returns.
			LogUtil.log(LOG_TAG, "CoreMessage:网络不可用。。。开始监听");
			NetCallback callback = new NetCallback() {
				@Override
				public void netCallback() {
					LogUtil.log(LOG_TAG, "CoreMessage:网络连接。。。。");
					reconnect();
				}
			};
			RuntimeData.getInstance().registerNetCallback(connectionKey, callback);
		}
	}

	/*
	 * 开始连接
	 */
	protected void openConnection() {
		if (state != STATE_IDLE) {
			return;
		}
		if (messageQueue == null) {
			messageQueue = new ConcurrentLinkedQueue<String>();
		} else {
			messageQueue.clear();
		}
		startDispatchThread();
		LogUtil.log(LOG_TAG, "CoreMessage 连接key:" + connectionKey + "url");
		httpCaller.get(connectionKey, url, null, new HttpResponseHandler(true) {
			// A response that completes or fails means the stream has ended, so both paths
			// reconnect.
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				LogUtil.log(LOG_TAG, "CoreMessage:Icomet:建立成功" + statusCode);
				reconnect();
			}

			@Override
			public void onFailure(int status, byte[] responseBody) {
				LogUtil.log(LOG_TAG, "CoreMessage:onFailure status:" + status);
				reconnect();
			};

			@Override
			public void onStream(int statusCode, InputStream is) {
				// Only a 200 stream is read; it marks the connection live and sends the next drop
				// back to the 3 s delay.
				if (statusCode == 200) {
					state = STATE_CONNECTED;
					retryCount = 0;
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					try {
						// The loop exits once disconnect or onStop moves the state on, or at the end
						// of the stream, which reconnects like any other drop.
						while (state == STATE_CONNECTED) {
							LogUtil.log(LOG_TAG, "CoreMessage:开始读取消息");
							String line = reader.readLine();
							if (line != null) {
								LogUtil.log(LOG_TAG, "CoreMessage:收到消息行:" + line);
								enqueueLine(line);
							} else if (state == STATE_CONNECTED) {
								reconnect();
							}
						}
					} catch (Exception e) {
						LogUtil.d(LOG_TAG, "CoreMessage:出异常了:" + e.toString());
						// Any state but CONNECTED means the exception came from a deliberate
						// disconnect or onStop, so no retry.
						if (state == STATE_CONNECTED) {
							// 断掉的异常触发
							LogUtil.d(LOG_TAG, "CoreMessage:出异常了开始进行重连");
							reconnect();
						}
					}
				}
			}
		}, false);

	}

	/*
	 * 把取到的一行数据放入队列中..(内部自动调用)
	 */
	private void enqueueLine(String line) {
		if (TextUtils.isEmpty(line)) {
			return;
		}
		// Past 1000 entries the oldest 100 are dropped. The queue is shared with the dispatch
		// thread.
		if (messageQueue.size() > 1000) {
			for (int i = 0; i < 100; i++) {
				messageQueue.remove();
			}
		}
		messageQueue.add(line);
	}

	/*
	 * 启动消息分发线程...(内部自动调用)
	 */
	private void startDispatchThread() {
		if (dispatchThread != null) {
			if (dispatchThread.isAlive()) {
				return;
			}
		}
		dispatchThread = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						if (messageQueue.size() > 0) {
							ICometB cometB = com.alibaba.fastjson.JSON.parseObject(messageQueue.remove(), ICometB.class);
							Message message = handler.obtainMessage();
							message.obj = cometB;
							message.sendToTarget();
						} else {
							if (state == STATE_CONNECTED) {
								// sleep 0.5秒
								sleep(500);
							} else {
								// sleep 1秒
								sleep(1000);
							}
						}
					} catch (InterruptedException e) {
						// onStop interrupts the thread to end it.
						return;
					} catch (Exception e) {
						// A line that fails to parse is skipped and polling goes on.
						e.printStackTrace();
					}
				}
			}
		};
		dispatchThread.start();
	}

	/*
	 * 消息分发...(内部自动调用)
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onMessage((ICometB) msg.obj);
		}
	};

	/**
	 * Data frames record their seq and pass their content to MsgBase.receive with the class from
	 * onParsed; noop frames only stamp lastNoopTime, reset frames only set seq, and a close frame
	 * calls onStop.
	 */
	public void onMessage(ICometB msg) {
		if (msg.isData()) {
			seq = msg.seq;
			super.receive(msg.content, messageClass);
		} else if (msg.isNoop()) {
			lastNoopTime = System.currentTimeMillis();
		} else if (msg.isReset()) {
			seq = msg.seq;
		} else if (msg.isClose()) {
			LogUtil.log(LOG_TAG, "CoreMessage:allMessage 关闭长连接");
			onStop();
		} else {
			LogUtil.d(LOG_TAG, "CoreMessage:error");
		}
	}

}
