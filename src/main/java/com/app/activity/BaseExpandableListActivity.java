/*
 * Base activity for expandable-list screens that wraps its context through LanguageManager, offers
 * progress-dialog helpers, locks the screen to portrait and hides the soft keyboard when a touch
 * lands outside the focused EditText. It also shows a slide-down message banner backed by the
 * shared NotifyMessageAdapter singleton: onCreate adds the banner to the content root and
 * registers this activity as the adapter's listener. showMessage hands a message to the UI thread,
 * which adds it and starts a five-second timer that later dismisses it. The adapter's onAdd and
 * onRemove callbacks animate the banner, and every dismiss path cancels the single shared timer
 * first.
 */
package com.app.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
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
import android.widget.ListView;

import com.app.adapter.NotifyMessageAdapter;
import com.app.baseProduct.R;
import com.app.controller.ControllerProvider;
import com.app.view.BaseView;
import com.app.form.CallInfoForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.multilingual.LanguageManager;

/**
 * 基础UI支持
 */
public class BaseExpandableListActivity extends SimpleCoreExpandableListActivity implements
        NotifyMessageAdapter.MessageListener, BaseView {

    /**
     * 从控件所在位置移动到控件顶部
     */
    protected TranslateAnimation mHiddenAction = null;



    /**
     * 从控件顶部移动到控件所在位置
     */
    protected TranslateAnimation mShowAction = null;

    protected boolean request = true;
    private ListView listView_message;
    private View layout_message;
    /**
     * Latest message passed from showMessage to showMessageRunnable; each call overwrites it.
     */
    private NotifiesItemB msgP;
    /**
     * Single auto-dismiss countdown; each path that dismisses or clicks the banner cancels and
     * nulls it, so at most one is pending.
     */
    private CountDownTimer timer;
    private AnimationDrawable animationDrawable;

    /**
     * Touches views, so it must run on the UI thread: it reveals the banner, re-enables the
     * adapter, queues msgP and restarts the five-second timer.
     */
    private Runnable showMessageRunnable = new Runnable() {

        @Override
        public void run() {
            if (layout_message != null) {
                layout_message.setVisibility(View.VISIBLE);
            }
            NotifyMessageAdapter.getInstance().setEnabled(true);
            NotifyMessageAdapter.getInstance().addMessage(msgP);
            setShowMessage();
        }
    };

    public void showProgress() {
        // A NullPointerException from showStartProcess is swallowed, so this call never passes one
        // to its caller.
        try {
            showStartProcess(true);
        } catch (NullPointerException e) {

        }
    }

    /**
     * 请求失败时提示错误信息
     **/
    @Override
    public void requestDataFail(String errorMessage) {
        // A null or empty message produces no toast.
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource lookup in this activity goes through the context returned by
        // LanguageManager.
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(base));
    }

    protected ViewGroup getRootView() {
        // The framework content container, which is the parent the banner is added to.
        return (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        // Registered here and removed again in onDestroy.
        FRuntimeData.getInstance().addActivity(this);

        // The hide slide is built only once and moves the banner up by its own full height over
        // 500 ms. The show slide is rebuilt on every call and moves from one height above back to
        // its place.
        if (mHiddenAction == null) {
            mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);

            mHiddenAction.setDuration(500);
        }
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
    }

    @Override
    public void startRequestData() {
        showProgress(false);
    }

    /***
     * 显示进度框
     *
     * @param isCancelable 是否可以取消
     */
    public void showProgress(boolean isCancelable) {
        showProcess("", R.layout.process_dialog_ios, isCancelable);
    }

    @Override
    public void showProgress(String msg) {
        showProcess(msg, R.layout.process_dialog_ios, true);
    }



    @Override
    public void showProgress(String msg, boolean isCancelable) {
        showProcess(msg, R.layout.process_dialog_ios, isCancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotifyMessageAdapter.getInstance().setActivity(this);
        ViewGroup mRootLayout = getRootView();
        // Inflated with attachToRoot false and added explicitly below; being added last, it sits
        // above the existing content.
        layout_message = LayoutInflater.from(this).inflate(R.layout.layout_message, mRootLayout, false);
        listView_message = (ListView) layout_message.findViewById(R.id.listView_message);
        listView_message.setAdapter(NotifyMessageAdapter.getInstance());
        NotifyMessageAdapter.getInstance().setListener(this);

        mRootLayout.addView(layout_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is a singleton, so the resumed activity takes back both the activity
        // reference and the listener.
        NotifyMessageAdapter.getInstance().setActivity(this);
        NotifyMessageAdapter.getInstance().setListener(this);
    }

    /**
     * Callable from any thread: msgP is set on the UI thread just before the runnable reads it.
     */
    public synchronized void showMessage(final NotifiesItemB p) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                msgP = p;
                showMessageRunnable.run();
            }
        });
    }

    public void setShowMessage() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Runs 5000 ms with 1000 ms ticks; onTick does nothing, so only expiry matters. Expiry
        // hides the current call info, then drops the head message.
        timer = new CountDownTimer(1000 * 5, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                refuseCall();
                NotifyMessageAdapter.getInstance().removeFirst();
            }
        };
        timer.start();
    }

    public void removeMessage(String userId) {
        // Only the head message is checked; a matching userId further down the queue is left in
        // place.
        if (NotifyMessageAdapter.getInstance().getFirstUserId().equals(userId)) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            NotifyMessageAdapter.getInstance().removeFirst();
        }
    }

    public void hideMessage() {
        // Acts only while the banner is visible.
        if (layout_message != null && layout_message.getVisibility() == View.VISIBLE) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            NotifyMessageAdapter.getInstance().removeFirst();
        }
    }

    /**
     * 默认结束进度条
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }



    @Override
    protected void setRequestedOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press can hide the keyboard, and it is then dispatched normally. Other actions
        // skip Activity.dispatchTouchEvent: the window gets them first, then onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Example: an EditText at (100,200) sized 300x80 spans x 100..400 and y 200..280. A touch at
     * (250,240) returns false and keeps the keyboard, while (50,240) returns true. The comparisons
     * are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (
                    event.getX() > left && event.getX() < right
                            && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animationDrawable != null) {
            // Stopped and released so a running frame animation does not outlive the activity.
            animationDrawable.stop();
            animationDrawable = null;
        }
        FRuntimeData.getInstance().removeActivity(this);
        // Stops the adapter from calling back into this destroyed activity.
        NotifyMessageAdapter.getInstance().setListener(null);
    }

    @Override
    public void onAdd() {
        // Slides the banner down, shows it and raises it above its siblings in the content root.
        if (layout_message != null && mShowAction != null) {
            layout_message.startAnimation(mShowAction);
            layout_message.setVisibility(View.VISIBLE);
            layout_message.bringToFront();
        }
    }

    @Override
    public void onRemoveMsg() {
        // Same as timer expiry except that the message is not removed here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        refuseCall();
    }

    @Override
    public void onClickMsg() {
        // A click only cancels auto-dismiss; the message stays queued.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Does nothing when there is no current call info.
     */
    private void refuseCall() {
        CallInfoForm callInfo = FRuntimeData.getInstance().getCallInfoForm_now();
        if (callInfo != null) {
            ControllerProvider.getCoreController().getIjumpControllerImpl().hideCallInfo(callInfo);
        }
    }

    @Override
    public void onRemove() {
        if (layout_message != null && mHiddenAction != null) {
            // Stops any show slide still running so the hide slide starts from a clean state.
            layout_message.clearAnimation();
            layout_message.startAnimation(mHiddenAction);
        }

        // The banner is hidden only once the queue is empty; otherwise it stays up for the next
        // message.
        if (!NotifyMessageAdapter.getInstance().hasMessages() && layout_message != null) {
            layout_message.setVisibility(View.GONE);
        }
    }
}
