/*
 * Queues raw push payloads, passes each one to listeners and reports them to the server in batches
 * as "arrived". enqueueRaw appends bytes under a lock. A worker thread drains that queue, delivers
 * each entry, parses it into a MsgP for pendingMsgs and records lastReceivedTime. After the queue
 * has stayed empty for 10 seconds following a receipt, the worker posts MSG_FLUSH. flushHandler
 * then drains pendingMsgs into comma-joined id and push-code lists for requestUpload. A successful
 * upload resets lastReceivedTime to 0, which stops flush messages until new data arrives.
 */
package com.app.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppCore;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;
import com.app.service.MsgPushService;
import com.app.util.LogUtil;
import com.igexin.sdk.PushManager;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedDeque;

public class PushMsgManager extends MsgBase<byte[]> {

	public final static int MSG_FLUSH = 5;

	private static PushMsgManager instance;
	private boolean running = false;
	/**
	 * Shared between enqueueRaw callers and the worker thread; every access synchronizes on the
	 * list itself.
	 */
	private LinkedList<byte[]> pendingRaw = null;

	private Thread flushThread = null;
	private long lastReceivedTime = 0; // 收到最近一条上行消息的时间，用来判断是否是时候执行flush处理

	private ConcurrentLinkedDeque<MsgP> pendingMsgs = new ConcurrentLinkedDeque<MsgP>();

	private AppCore controller = null;

	private PushMsgManager() {
		pendingRaw = new LinkedList<byte[]>();
		controller = ManagerLocator.getAppCore();
	}

	public static PushMsgManager getInstance() {
		if (null == instance) {
			instance = new PushMsgManager();
		}
		return instance;
	}

	/**
	 * Stores the id and rebinds only when no id is stored yet or the id changed, so repeated
	 * callbacks with the same id cause no extra bind.
	 */
	public void updateCid(String cid, String clientType) {
		String origCid = RuntimeData.getInstance().getCid();
		if (TextUtils.isEmpty(origCid) || !origCid.equals(cid)) {
			RuntimeData.getInstance().setCid(cid, clientType);
			controller.getEventHandler().bindCid();
			
		}
	}

	public void enqueueRaw(byte[] msg) {
		if (null != msg) {
			synchronized (pendingRaw) {
				pendingRaw.add(msg);
			}
		}
	}

	/**
	 * The running guard means repeated calls neither initialize the push SDK again nor start
	 * another worker until onStop clears the flag.
	 */
	@Override
	public void onStart() {
		if (running) {
			return;
		}
		running = true;
		Context context = RuntimeData.getInstance().getContext();

		PushManager.getInstance().initialize(context, MsgPushService.class);

		PushManager.getInstance().registerPushIntentService(context,
				RuntimeData.getInstance().getAppConfig().pushService);
			LogUtil.e("getuiService....start");

		startWorker();


		if (LogUtil.DEBUG) {
			LogUtil.e("msg", "startMsgService");
		}
	}

	private void startWorker() {
		if (flushThread != null && flushThread.isAlive()) {
			return;
		}
		flushThread = new Thread() {
			public void run() {
				while (running) {
				try {
					while (running) {
						// Taken before the poll, so lastReceivedTime records when this payload
						// left the queue.
						long curTime = System.currentTimeMillis();
						byte[] rawData;
						synchronized (pendingRaw) {
							rawData = pendingRaw.pollFirst();
						}
						if (rawData != null) {
							deliver(rawData);

							MsgP msgP = com.alibaba.fastjson.JSON.parseObject(rawData,
									MsgP.class);
							addPending(msgP);
							lastReceivedTime = curTime;
							// Skipping the one-second sleep lets a backlog drain with no pause
							// between entries.
							continue;
						} else {
							// Example: if the last payload was taken at 1000 ms, a flush is posted
							// on every idle pass from 11000 ms on until an upload succeeds. A
							// lastReceivedTime of 0 means nothing is waiting to be reported.
							if (curTime - lastReceivedTime >= 10000
									&& lastReceivedTime != 0) {
								Message msg = flushHandler.obtainMessage();
								msg.what = MSG_FLUSH;
								msg.sendToTarget();
							}
						}

						try {
							// Interrupts from stopWorker land here, and the loop then ends because
							// onStop has already cleared running.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							if (LogUtil.DEBUG) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					if (LogUtil.DEBUG) {
						e.printStackTrace();
					}
				}
				}
			}
		};
		flushThread.start();
	}

	@Override
	public void onStop() {
		if (running) {
			running = false;
			
			Context context = RuntimeData.getInstance().getContext();

			PushManager.getInstance().stopService(context);
			stopWorker();
		}
	}

	private void stopWorker() {
		if (flushThread != null && flushThread.isAlive()) {
			flushThread.interrupt();
		} else {
			return;
		}
	}

	/**
	 * Built in a field initializer, so it handles messages on the looper of the thread that
	 * constructs the manager, and that thread must have a looper.
	 */
	private Handler flushHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FLUSH) {
				if (pendingMsgs.size() > 0) {
					StringBuilder messageID = new StringBuilder();
					StringBuilder pushCodes = new StringBuilder();
					// no separator before the first entry
					boolean flag = true;
					// Example: entries with ids 1 and 2 and push codes a and b give "1,2" and
					// "a,b". An entry with an empty push code adds only the separator to both
					// lists.
					while (pendingMsgs.size() > 0) {
						if (flag) {
							flag = false;
						} else {
							pushCodes.append(",");
							messageID.append(",");
						}
						MsgP msgP = pendingMsgs.removeFirst();
						if (!TextUtils.isEmpty(msgP.getPush_code())) {
							pushCodes.append(msgP.getPush_code());
							messageID.append(msgP.getId());
						}
					}
					LogUtil.info("marek", "所有消息id:" + messageID.toString()
							+ " code:" + pushCodes.toString());
					controller.requestUpload(messageID.toString(),
							pushCodes.toString(), "arrived",
							new DataCallback() {

								@Override
								public void dataCallback(Object obj) {
									handleResult((GeneralResultP) obj);
								}

								public void handleResult(
										GeneralResultP generalResultP) {
									
									if (null != generalResultP) {
										if (generalResultP.getError_code() == generalResultP.ERROR_NONE) {
											// Only ERROR_NONE resets the flush state; a null
											// result or any other code leaves lastReceivedTime
											// set.
											lastReceivedTime = 0;
											pendingMsgs.clear();
										}
									}
								}

							});
				}
			}
		}
	};

	private void addPending(MsgP msgP) {
		pendingMsgs.add(msgP);
	}
}
