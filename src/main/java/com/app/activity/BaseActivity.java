/*
 * Shared base for the app's screens. It lays a notification banner list over the content view,
 * shows a progress dialog and toasts for request callbacks, and hides the soft keyboard when a tap
 * lands outside the focused text field. On create it inflates the message layout into the content
 * root and attaches the shared NotifyMessageAdapter, and on resume it takes that adapter back as
 * owner and listener. showMessage hands an item to the UI thread, which shows the list, adds the
 * item and starts a six-second timer. If that timer runs out, the current call is refused and the
 * first item is removed.
 */
package com.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.adapter.NotifyMessageAdapter;
import com.app.baseProduct.R;
import com.app.controller.ControllerProvider;
import com.app.view.FlowerView;
import com.app.view.RequestView;
import com.app.form.CallInfoForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.LogUtil;
import com.io.agoralib.StatusDispatcher;
import com.io.agoralib.UserStatusListener;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends SimpleCoreActivity implements NotifyMessageAdapter.MessageListener, RequestView, FlowerView, UserStatusListener {

    private Dialog proDialog = null;
    private ImageView ivLeft = null;
    private long timeTest = 0L;

    protected boolean request = true;


    private ListView listView_message;

    private View layout_message;

    @Override
    public void openFlower() {
    }

    /**
     * Any running countdown is cancelled first, so each new message gets its own six-second window
     * (6000 ms in total, with 1000 ms ticks that do nothing). Only the latest timer can fire.
     */
    public void setShowMessage() {
        // 重新开始计时,到时自动关闭消息
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 创建可倒计时的计时器
        timer = new CountDownTimer(6000,
                1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // 重写父类方法
            @Override
            public void onFinish() {
                // 定时到即拒绝来电并移除消息
                NotifyMessageAdapter.getInstance().setEnabled(false);
                // When time runs out, the current call (if any) is refused and then the head
                // message is dropped. showMessageRunnable turns the adapter back on for the next
                // message.
                refuseCall();
                NotifyMessageAdapter.getInstance().removeFirst();
            }
        };
        // 启动计时器
        timer.start();
    }

    /**
     * Each call hands its own message to the UI thread, so two calls in a row add both messages.
     */
    public synchronized void showMessage(final NotifiesItemB msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // msgP is a shared field that showMessageRunnable reads. Setting it and running
                // the runnable inside one UI-thread task keeps each message paired with its own
                // run.
                msgP = msg;
                showMessageRunnable.run();
            }
        });
    }

    public void removeMessage(String userId) {
        // Acts only when the head message belongs to userId. Otherwise the list and the running
        // timer are left as they are.
        if (NotifyMessageAdapter.getInstance().getFirstUserId().equals(userId)) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            NotifyMessageAdapter.getInstance().removeFirst();
        }
    }

    /**
     * 隐藏消息
     */
    public void hideMessage() {
        // Does nothing unless the list is visible. Then the timer is stopped so it cannot refuse a
        // call later, and the head message is removed without refusing anything.
        if (listView_message != null && listView_message.getVisibility() == View.VISIBLE) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            NotifyMessageAdapter.getInstance().removeFirst();
        }
    }

    /**
     * Must run on the UI thread right after msgP is set, since it reads msgP. showMessage arranges
     * both.
     */
    private Runnable showMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if (listView_message != null) {
                listView_message.setVisibility(View.VISIBLE);
            }
            // Turns the adapter back on before the new item is added, because the timer's onFinish
            // turns it off.
            NotifyMessageAdapter.getInstance().setEnabled(true);
            NotifyMessageAdapter.getInstance().addMessage(msgP);
            setShowMessage();
        }
    };

    @Override
    public void startRequestData() {
        // Every request start is paired with hideProgress in requestDataFinish. requestDataFail
        // also ends there after its toast.
        showProgress(false);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        // A null or empty error skips the toast but still hides the progress dialog.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
        requestDataFinish();
    }

    /**
     * 显示进度对话框
     *
     * @param isShow
     */
    public void showProgress(boolean isShow) {
        // All three overloads use the same dialog layout. This one passes an empty message.
        showProcess("", R.layout.process_dialog_ios, isShow);
    }

    /**
     * 显示进度对话框
     *
     * @param msg
     */
    @Override
    public void showProgress(String msg) {
        showProcess(msg, R.layout.process_dialog_ios, true);
    }

    /**
     * @param msg
     * @param isShow
     */
    @Override
    public void showProgress(String msg, boolean isShow) {
        showProcess(msg, R.layout.process_dialog_ios, isShow);
    }

    /**
     * 创建之后操作
     *
     * @param savedInstanceState
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }


    /**
     * Shared by message display and every dismissal path. It is set to null after each cancel, so
     * null means no countdown is running.
     */
    protected CountDownTimer timer;
    private AnimationDrawable animationDrawable;
    private ImageView img_flower;
    /**
     * mHiddenAction slides the list up by its own height (from 0 to -1). mShowAction slides it
     * back from -1 to 0. Each takes 500 ms.
     */
    protected TranslateAnimation mHiddenAction = null;
    protected TranslateAnimation mShowAction = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }

        // Dropping the head message and stopping the timer keeps onFinish from refusing a call
        // after this activity is gone. The two lines below undo the registrations made in
        // onCreateContent.
        NotifyMessageAdapter.getInstance().removeFirst();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        FRuntimeData.getInstance().removeActivity(this);
        StatusDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        StatusDispatcher.getInstance().addListener(this);
        FRuntimeData.getInstance().addActivity(this);
        // mHiddenAction is built only once, while mShowAction is rebuilt on every call.
        if (mHiddenAction == null) {
            mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            mHiddenAction.setDuration(500);
        }
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another activity may have claimed the shared adapter while this one was paused. Without
        // this, banner callbacks would keep going to that other activity.
        NotifyMessageAdapter.getInstance().setActivity(this);
        NotifyMessageAdapter.getInstance().setListener(this);

        // timeTest is set at the start of onCreate and reset to zero here. So the
        // create-to-first-resume time is logged once per creation, and only when LogUtil.debug is
        // set.
        if (LogUtil.debug && timeTest > 0L) {
            timeTest = System.currentTimeMillis() - timeTest;
            LogUtil.print("XX", getLocalClassName() + "启动速度:" + timeTest + "毫秒");
            timeTest = 0L;
        }
        ControllerProvider.getCoreController().verifyPurchase();
    }

    protected void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void addAppsFlyerLib(String key, String value) {
        Map<String, Object> userParams = new HashMap<>();
        // Both overloads put key under af_revenue and send an event named key. This form also
        // sends value as af_currency.
        userParams.put("af_revenue", key);
        userParams.put("af_currency", value);
        // 事件上报AppsFlyer
        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), key, userParams);
    }

    protected void addAppsFlyerLib(String key) {
        Map<String, Object> userParams = new HashMap<>();
        userParams.put("af_revenue", key);
        // 事件上报AppsFlyer
        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), key, userParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN goes through the activity's normal dispatch after the keyboard check.
        // Other events go straight to the window, then to onTouchEvent if the window does not
        // consume them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isShouldHideInput returns false for null.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window rectangle. The comparisons are strict, so edges count as outside. For a field at
        // (100,200) sized 300x80, a touch at (150,250) keeps the keyboard and one at (50,250)
        // hides it.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the launch time logged in onResume covers the whole
        // creation.
        timeTest = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        ViewGroup linearLayout = getRootView();

        // The adapter is a singleton, so the newest created or resumed activity becomes its owner
        // and listener.
        NotifyMessageAdapter.getInstance().setActivity(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching and then added, so it becomes the last child of the content
        // frame and is drawn above the screen's content.
        layout_message = inflater.inflate(R.layout.layout_message, linearLayout, false);
        listView_message = (ListView) layout_message.findViewById(R.id.listView_message);
        listView_message.setAdapter(NotifyMessageAdapter.getInstance());
        NotifyMessageAdapter.getInstance().setListener(this);
        linearLayout.addView(layout_message);
    }

    public ViewGroup getRootView() {
        return (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public void onRemove() {
        if (listView_message != null) {
            // The hide animation plays on every removal. The list is set GONE only once the
            // adapter has no messages left, so any remaining messages stay visible.
            if (mHiddenAction != null) {
                listView_message.clearAnimation();
                listView_message.startAnimation(mHiddenAction);
            }
        }

        if (!NotifyMessageAdapter.getInstance().hasMessages() && listView_message != null) {
            listView_message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdd() {
        if (listView_message != null) {
            // Visibility and bringToFront are applied only when mShowAction exists, which
            // onCreateContent sets up.
            if (mShowAction != null) {
                listView_message.startAnimation(mShowAction);
                listView_message.setVisibility(View.VISIBLE);
                listView_message.bringToFront();
            }
        }
    }

    @Override
    public void onRemoveMsg() {
        // A user dismissal is handled like a timeout: the countdown stops and the current call is
        // refused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        refuseCall();
    }

    @Override
    public void onClickMsg() {
        // Clicking a message only stops the countdown, so the call is not refused automatically.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void refuseCall() {
        // Does nothing when no current call info is recorded.
        CallInfoForm info = FRuntimeData.getInstance().getCallInfoForm_now();
        if (info != null) {
            ControllerProvider.getCoreController().getIjumpControllerImpl().hideCallInfo(info);
        }
    }

    private NotifiesItemB msgP;

    @Override
    public void onMessageInstantReceive(String fromUserId, String msg) {

    }

    @Override
    public void onQueryUserStatusResult(String account, String status) {

    }
}
