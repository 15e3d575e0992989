/*
 * Runs one voice call screen for both outgoing and incoming calls, driven by the CallInfoForm
 * passed in as the activity parameter. For an outgoing call, showCallInfo asks for the callee's
 * online status, CallEventListener.onUserStatus sends the invite, and a 60-second timer gives up
 * if no answer arrives. For an incoming call, the user accepts or refuses, and accepting joins the
 * channel. The listener callbacks, the button handlers and HangUpReceiver share the connected
 * flag, the ringtone and the timer, and they all leave through the overridden finish, which
 * releases them. onDestroy finally leaves both the signal channel and the media channel.
 */
package com.talvovan.voice.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.ManagerLocator;
import com.app.form.CallInfoForm;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.widget.CircleImageView;
import com.google.gson.Gson;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.CallPresenter;
import com.talvovan.voice.view.BaseEmptyView;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.InviteDispatcher;
import com.io.agoralib.InviteListener;

import java.util.Timer;
import java.util.TimerTask;

public class CallActivity extends BaseActivity implements View.OnClickListener,BaseEmptyView {

	private View backView;
	private CircleImageView avatarView;
	private TextView nicknameView;
	private TextView hintView;
	private Chronometer chronometer;

	private View refuseAcceptLayout;
	private ImageView refuseButton;
	private ImageView acceptButton;
	private View cancelLayout;
	private ImageView cancelButton;

	private View endLayout;
	private TextView endButton;

	/**
	 * Started in onAfterCreate and stopped on accept, accept by the peer, refusal, hang-up and
	 * finish.
	 */
	private Ringtone ringtone; // 铃声
	private AudioManager audioManager; // 音频管理器

	/**
	 * Set true on either side's accept; it blocks back navigation and tells the timeout task to
	 * stand down.
	 */
	private boolean connected = false;
	private Gson gson;
	/**
	 * Taken from getParam in onCreateContent; nearly every handler reads channel names and user
	 * ids from it.
	 */
	private CallInfoForm callInfo; // 呼叫信息
	/**
	 * Copied from callInfo.iscoming and chooses every outgoing-versus-incoming branch.
	 */
	private boolean incoming; // 是否为来电

	private LocalBroadcastManager broadcastManager;
	private HangUpReceiver handUpReceiver;

	private CallEventListener callbackListener;
	/**
	 * Non-null only while an outgoing call waits; finish cancels it and sets it to null.
	 */
	private Timer callTimer;
	private TimerTask timeoutTask;

	private ImageLoadPresenter imageLoader;
	private UserDetailP userDetail;

	// status
	public static int CALL_STATUS_WAIT = 0; // 等待对方应答
	public static int CALL_STATUS_NO_ANSWER = 1;
	public static int CALL_STATUS_BUSY = 2; //对方忙线
	public static int CALL_STATUS_REFUSE = 3;
	public static int CALL_STATUS_CANCEL = 4; // 主动取消呼叫
	public static int CALL_STATUS_HANG_UP = 5; //主动挂断
	public static int CALL_STATUS_REC_INVITE = 6; // 接收到对方应答

	private CallPresenter callPresenter ;

	@Override
	protected BasePresenter getPresenter() {
		return getCallPresenter();
	}

	/**
	 * Creates the presenter lazily, so reportCallStatus relies on this having run through
	 * getPresenter before any status is reported.
	 */
	protected CallPresenter getCallPresenter(){
		if (null == callPresenter){
			callPresenter = new CallPresenter(this);
		}
		return callPresenter;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.activity_call);

		gson = new Gson();
		userDetail = ControllerProvider.getDataHelper().getCurrentUser();

		imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);

		backView = findViewById(R.id.img_back);
		avatarView = (CircleImageView) findViewById(R.id.img_call_avatar);
		avatarView.setBorder(getResources().getColor(R.color.color_online_usersnums), 8);
		nicknameView = (TextView) findViewById(R.id.txt_call_nickname);
		hintView = (TextView) findViewById(R.id.txt_call_hint);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		chronometer.setFormat("计时：%s");

		refuseAcceptLayout = findViewById(R.id.ll_call_refuse_accept);
		cancelLayout = findViewById(R.id.ll_call_cancle);
		endLayout = findViewById(R.id.ll_call_end);
		refuseButton = (ImageView) findViewById(R.id.img_call_refuse);
		acceptButton = (ImageView) findViewById(R.id.img_call_accept);
		cancelButton = (ImageView) findViewById(R.id.img_call_cancle);
		endButton = (TextView) findViewById(R.id.txt_call_end);


		// The cast assumes the starter passed a CallInfoForm; a null here fails on the next line
		// when iscoming is read.
		callInfo = (CallInfoForm) getParam();
		incoming = callInfo.iscoming;

		// Fills the avatar, nickname, hint and button layouts before addViewAction wires the
		// clicks.
		showCallInfo(callInfo);
	}

	@Override
	protected void addViewAction() {
		refuseButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		endButton.setOnClickListener(this);
		backView.setOnClickListener(this);

		callbackListener = new CallEventListener();
		// Installed before the outgoing call starts signalling, so peer replies reach
		// CallEventListener; onDestroy clears it.
		InviteDispatcher.getInstance().setInviteListener(callbackListener);

		// The caller joins the signal channel at once and sends its own id with the caller channel
		// key; the callee does the same only in the accept branch of onClick.
		if (callInfo != null && !callInfo.iscoming ){
			AgoraHelper.getInstance(this).joinSignalChannel(callInfo.chanle_name);
			AgoraHelper.getInstance(this).sendInstantMessageWithId(callInfo.channel_key,
					callInfo.chanle_name, userDetail.getId() + "");

			AgoraHelper.getInstance(this).setChannelProfile(0);
		}else if (callInfo != null && callInfo.iscoming){
			// 来电方在接听时才加入频道
		}

		handUpReceiver = new HangUpReceiver();
		IntentFilter filter = new IntentFilter("websocket hand up");
		broadcastManager = LocalBroadcastManager.getInstance(this);
		// Lets a websocket hang-up message end the invite; finish unregisters it.
		broadcastManager.registerReceiver(handUpReceiver, filter);
	}

	private void showCallInfo(CallInfoForm callInfo) {
		if (callInfo == null)
			return;

		LogUtil.log("sz", callInfo.toString());

		// checkUserStatus starts the outgoing flow: its reply arrives in
		// CallEventListener.onUserStatus, which either sends the invite or closes the screen.
		if (!incoming) { // 发起呼叫时显示接收方的信息
			AgoraHelper.getInstance(this).checkUserStatus(callInfo.to_user_id+"");
			imageLoader.loadImageAsync(callInfo.to_avatar, avatarView, null);
			nicknameView.setText(callInfo.to_nickname);
			hintView.setText(R.string.txt_hint_call_waiting);

			refuseAcceptLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.VISIBLE);
			endLayout.setVisibility(View.GONE);
		} else {
			imageLoader.loadImageAsync(callInfo.from_avatar, avatarView, null);
			nicknameView.setText(callInfo.from_nickname);
			hintView.setText(R.string.txt_hint_call_coming);

			// An incoming call shows only refuse/accept, and an outgoing one only cancel; the end
			// layout appears once a call connects.
			refuseAcceptLayout.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.GONE);
			endLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);

		// The default ringtone plays on both sides until a connect, refuse or end path stops it.
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setMode(AudioManager.ROUTE_EARPIECE);
		audioManager.setSpeakerphoneOn(true); // 打开扬声器
		if (uri != null) {
			ringtone = RingtoneManager.getRingtone(this, uri);
			if (ringtone != null) // null when the default ringtone can't be played
				ringtone.play();
		}

		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL); // 通话音量

		// Only the caller reports WAIT and arms the no-answer timeout.
		if (!incoming) {
			reportCallStatus(CALL_STATUS_WAIT);
			callTimer = new Timer();
			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					// After 60000 ms, if still unconnected, it reports CALL_STATUS_BUSY and, on
					// the UI thread, refuses the invite to the callee and closes the screen; if
					// already connected it just cancels the timer.
					if (callTimer != null && !connected) {
						reportCallStatus(CALL_STATUS_BUSY);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("对方无应答！");
								AgoraHelper.getInstance(CallActivity.this).refuseInvite(
										callInfo.chanle_name,
										callInfo.to_user_id+"", "");
								finish();
							}
						});
					} else {
						callTimer.cancel();
						callTimer = null;
					}
				}
			};
			// Schedules the task once, with no repeat, 1000 * 60 = 60000 ms after onAfterCreate.
			callTimer.schedule(timeoutTask, 1000 * 60);
		}
		// Runtime permission requests exist only on API 23 and up, hence the check that the
		// version is above LOLLIPOP_MR1; the request code 10000 is not read anywhere in this
		// class.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_call_refuse) {
			// Refusal goes to callInfo.account, the inviter's account as the callee sees it,
			// whereas cancel and end on the caller side target to_user_id.
			AgoraHelper.getInstance(this).refuseInvite(callInfo.chanle_name, callInfo.account, "");
			reportCallStatus(CALL_STATUS_REFUSE); // 呼叫状态上报
			finish();
		} else if (id == R.id.img_call_accept) { // 接听
			reportCallStatus(CALL_STATUS_REC_INVITE); // 呼叫状态上报
			// The callee joins the signal channel with receiver_channel_key, not channel_key,
			// before accepting the invite.
			AgoraHelper.getInstance(this).joinSignalChannel(callInfo.chanle_name);
			AgoraHelper.getInstance(this).sendInstantMessageWithId(callInfo.receiver_channel_key,
					callInfo.chanle_name, userDetail.getId() + "");

			AgoraHelper.getInstance(this).setChannelProfile(0);
			AgoraHelper.getInstance(this).acceptInvite(callInfo.chanle_name, callInfo.account);

			if (ringtone != null)
				ringtone.stop();
			// Setting connected here also makes a pending back press show a toast instead of
			// leaving.
			connected = true;

			refuseAcceptLayout.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
			endLayout.setVisibility(View.VISIBLE);
			chronometer.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.INVISIBLE);
			chronometer.start();
			// Resets the base to now, so the display counts from 0:00 at the moment of the accept.
			chronometer.setBase(SystemClock.elapsedRealtime());
		} else if (id == R.id.img_call_cancle) { // 取消
			reportCallStatus(CALL_STATUS_CANCEL); // 呼叫状态上报
			AgoraHelper.getInstance(this).refuseInvite(callInfo.chanle_name, callInfo.to_user_id+"", "");
			finish();
		} else if (id == R.id.txt_call_end) {
			// endInvite names the other party: the inviter account for the callee, to_user_id for
			// the caller; the result arrives in onInviteEndedByMyself.
			if (incoming) { // 被邀请方
				AgoraHelper.getInstance(this).endInvite(callInfo.chanle_name, callInfo.account + "");
			} else { // 邀请方
				AgoraHelper.getInstance(this).endInvite(callInfo.chanle_name, callInfo.to_user_id + "");
			}
			chronometer.stop();
			finish();
		} else if (id == R.id.img_back) { // 退出
			// Back during a live call is blocked; otherwise it is routed through refuse or cancel
			// so the peer and the server are told.
			if (connected){ // 正在通话时不允许退出
				showToast("请先结束通话，再关闭页面！");
				return;
			}
			if (incoming) { // 点击返回按钮模拟点击拒绝按钮事件
				refuseButton.performClick();
			} else {
				cancelButton.performClick();  // 模拟点击取消。
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener first keeps late peer callbacks from reaching this destroyed
		// screen.
		InviteDispatcher.getInstance().clearInviteListener(); // 注销呼叫监听器
		if (ringtone != null)
			ringtone.stop(); // 停止铃声
		ringtone = null;
		audioManager = null;
		// Runs on every exit path, so the channels are left even when finish was reached through a
		// button that did not leave them itself.
		AgoraHelper.getInstance(this).leaveSignalChannel(callInfo.chanle_name);
		AgoraHelper.getInstance(this).leaveChannel();
		super.onDestroy();
	}

	/**
	 * Receives the peer signalling events; each handler hops to the UI thread because it touches
	 * views, the ringtone or finish.
	 */
	class CallEventListener implements InviteListener {

		@Override
		public void onInviteReceivedByPeer(String channelName, String account, int uid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reportCallStatus(CALL_STATUS_REC_INVITE);
				}
			});
		}

		@Override
		public void onInviteAccepted(String channelName, String account, int uid, String extra) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The caller's view of an accept: it switches to the end layout and starts the
					// call timer from zero, as the local accept does.
					connected = true;

					refuseAcceptLayout.setVisibility(View.GONE);
					cancelLayout.setVisibility(View.GONE);
					endLayout.setVisibility(View.VISIBLE);
					if (ringtone != null)
						ringtone.stop(); //停止响铃

					chronometer.setVisibility(View.VISIBLE);
					hintView.setVisibility(View.INVISIBLE);
					chronometer.start();
					chronometer.setBase(SystemClock.elapsedRealtime());
				}
			});
		}

		@Override
		public void onInviteRefused(String channelName, String account, int uid, String extra) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("对方已拒绝");
					AgoraHelper.getInstance(CallActivity.this).leaveSignalChannel(callInfo.chanle_name);
					if (ringtone != null)
						ringtone.stop(); //停止响铃
					finish();
				}
			});

		}

		/**
		 * Failures are received but cause no change on screen.
		 */
		@Override
		public void onInviteFailed(String channelName, String account, int uid, int errorCode,
								   String extra) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onInviteEnded(String channelName, String account, int uid, String extra) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("对方已挂断");
					AgoraHelper.getInstance(CallActivity.this).leaveSignalChannel(callInfo.chanle_name); // 离开信令通道
					AgoraHelper.getInstance(CallActivity.this).leaveSignalChannel(callInfo.chanle_name); // 离开信令通道
					AgoraHelper.getInstance(CallActivity.this).leaveChannel();                    // 离开频道,挂断
					if (ringtone != null)
						ringtone.stop();// 停止响铃
					chronometer.stop();
					finish();
				}
			});
		}


		/**
		 * Fired after this side calls endInvite; it reports HANG_UP, leaves both channels and
		 * closes.
		 */
		@Override
		public void onInviteEndedByMyself(String channelName, String account, int uid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reportCallStatus(CALL_STATUS_HANG_UP);

					AgoraHelper.getInstance(CallActivity.this).leaveSignalChannel(callInfo.chanle_name); // 离开信令通道
					AgoraHelper.getInstance(CallActivity.this).leaveSignalChannel(callInfo.chanle_name); // 离开信令通道
					AgoraHelper.getInstance(CallActivity.this).leaveChannel();                    // 离开频道,挂断
					if (ringtone != null)
						ringtone.stop();// 停止响铃
					finish();
				}
			});
		}

		@Override
		public void onChannelMessage(String channelID, String account, String msg) {

		}

		@Override
		public void onUserLeft(String user) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("对方已经结束通话");
					AgoraHelper.getInstance(CallActivity.this).leaveSignalChannel(callInfo.chanle_name); //离开信令通道
					AgoraHelper.getInstance(CallActivity.this).leaveChannel();         //离开频道,挂断
					finish();
				}
			});

		}

		@Override
		public void onUserStatus(String user, String status) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only a status for the callee counts; status "0" closes the screen with an
					// offline toast, and any other value sends the invite with the whole callInfo
					// serialized to JSON as the extra.
					if (String.valueOf(callInfo.to_user_id).equals(user)){
						if (status.equals("0")){
							showToast("对方不在线");
							AgoraHelper.getInstance(CallActivity.this).leaveSignalChannel(callInfo.chanle_name); //离开信令通道
							AgoraHelper.getInstance(CallActivity.this).leaveChannel();         //离开频道,挂断
							finish();
						}else{
							AgoraHelper.getInstance(CallActivity.this).inviteUser(callInfo.chanle_name, callInfo.to_user_id + "", gson.toJson(callInfo));
						}
					}

				}
			});

		}
	}

	/**
	 * Ends the invite when a websocket hang-up broadcast names this call's user.
	 */
	class HangUpReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent.getAction() == null) {
				return;
			}
			if ("websocket hand up".equals(action)) {
				WebSocketMsgForm webSocketMsgForm = (WebSocketMsgForm) ManagerLocator.getAppCore().parseIntent(intent);
				if (webSocketMsgForm == null)
					return;
				// If the message's user_id matches the callee, the invite is ended toward
				// to_user_id, and otherwise toward account.
				if (webSocketMsgForm.user_id == callInfo.to_user_id) {
					AgoraHelper.getInstance(context).endInvite(callInfo.chanle_name, callInfo.to_user_id+"");
				}else{
					AgoraHelper.getInstance(context).endInvite(callInfo.chanle_name, callInfo.account+"");
				}
			}
		}
	}

	/**
	 * Sends the status code together with call_no, for example CANCEL gives
	 * updateCallStatus(call_no, 4).
	 */
	private void reportCallStatus(int status) {
		callPresenter.updateCallStatus(callInfo.call_no,status);
	}

	@Override
	public void onBackPressed() {
		if (connected){ // 正在通话时不允许退出
			showToast("请先结束通话，再关闭页面！");
			return;
		}
		// performClick runs the refuse or cancel branch, which itself calls finish before
		// super.onBackPressed runs.
		if (incoming) { // 点击返回按钮模拟点击拒绝按钮事件
			refuseButton.performClick();
		} else {
			cancelButton.performClick();  // 模拟点击取消。
		}
		super.onBackPressed();
	}

	@Override
	public void finish() {
		if (callTimer !=null){
			callTimer.cancel();
			callTimer = null;
		}
		chronometer.stop();
		if (ringtone != null)
			ringtone.stop();
		broadcastManager.unregisterReceiver(handUpReceiver);
		handUpReceiver = null;
		super.finish();
	}
}
