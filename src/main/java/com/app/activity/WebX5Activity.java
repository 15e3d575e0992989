/*
 * Shows a web page in an X5 web widget and bridges it to native close, back, shake and
 * speaker-volume events. After each page loads, onPageFinish copies the page URL's
 * open_mobile_event query value into the shared FRuntimeData. When that value is 1, shakes and
 * speaker lists are forwarded as JavaScript calls, and the close button, back action and status
 * code 4 first ask the page to close through appCloseWebView(). A task 500 ms later checks
 * FRuntimeData.isJsControl(); if the page has not taken over, it either sends MyHander the router
 * close message (room id 0) or finishes the activity. A local broadcast can also finish it.
 */
package com.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.app.baseProduct.R;
import com.app.controller.AudioVolumeNotifier;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.listener.AudioVolumeListener;
import com.app.listener.ShakeListener;
import com.app.model.FRuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.widget.CoreWidget;
import com.app.widget.webwidget.X5WebWidget;
import com.app.widget.webwidget.WebWidgetCallback;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

public class WebX5Activity extends BaseCameraActivity implements ShakeListener.OnShakeListener,AudioVolumeListener, WebWidgetCallback {

    /**
     * Assigned in onCreateWidget; refresh, webError, backAction and onDestroy use it without a
     * null check, so they rely on the widget having been created.
     */
    private X5WebWidget x5WebWidget=null;
    /**
     * Registered in onResume and unregistered in onPause and onDestroy, so shake detection follows
     * the foreground lifecycle.
     */
    private ShakeListener shakeListener;
    private View netErrorView=null;
    private Button btnRefresh=null;
    /**
     * Carries both the delayed 500 ms close checks and the router close message; onDestroy removes
     * all of its pending work.
     */
    private MyHander hander=new MyHander(this);
    /**
     * Message code that MyHander answers by redirecting the router to the close URL.
     */
    private static final int WebActionCloseForJS=1;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity reachable; a message arriving after the activity is collected is dropped.
     */
    private static class MyHander extends Handler {
        private WeakReference<WebX5Activity> mActivity=null;
        public MyHander(WebX5Activity inActivity) {
            mActivity=new WeakReference<WebX5Activity>(inActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebX5Activity activity=mActivity.get();
            if(activity==null) return;
            switch (msg.what) {
                case WebActionCloseForJS:
                    ControllerProvider.getCoreController().getRouter().webviewRedirect("app://close/web/game/local");
                    break;
            }
        }
    }
    /**
     * One listener shared by the refresh button, the title bar's left and right icons and the
     * full-screen back image, dispatching on the clicked view's id.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //刷新
            if(v.getId()==R.id.btn_network_error){
                refresh();
            }
            // 返回
            else if (v.getId() == R.id.view_top_left) {
                backAction();
            }
            //关闭当前页面
            else if (v.getId() == R.id.view_top_right) {
                //此时按房间里的关闭时，如果有需要手机处理的逻辑，则执行js的关闭方法
                if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                    x5WebWidget.loadUrl("javascript:appCloseWebView()");
                    hander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //如果500ms后js代码还没执行，手机主动返回上一级
                            if(FRuntimeData.getInstance().isJsControl())
                                return;

                            // On this path only a room id of 0 leads to the router close; with any
                            // other room id the page stays open, unlike backAction and
                            // onWebViewStatus, which finish.
                            if(FRuntimeData.getInstance().getCurrentRoomId()==0)
                                hander.sendEmptyMessage(WebActionCloseForJS);
                        }
                    },500);
                } else {
                    finish();
                }
            }
            //全屏back
            else if(v.getId()==R.id.img_web_back){
                backAction();
            }
        }
    };
    /**
     * The error view, refresh button and full-screen back image found here are read later by
     * addViewAction and the click listener, so they are assigned in this method.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_web_tencent_x5);
        netErrorView=findViewById(R.id.network_error);
        btnRefresh=(Button)findViewById(R.id.btn_network_error);
        img_back_full_screen=(ImageView)findViewById(R.id.img_web_back);
        View topView=findViewById(R.id.title_details);

        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(this);

        //注册 应用内广播
        receiveBrodcast=new FinishReceiveBrodcast();
        // The same action string is checked again in FinishReceiveBrodcast.onReceive; the receiver
        // is unregistered in onDestroy.
        IntentFilter intentFilter=new IntentFilter("action.finish.app.activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBrodcast, intentFilter);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is looked up in the layout set by setContentView in onCreateContent, so that
        // layout must already be in place.
        x5WebWidget=(X5WebWidget)findViewById(R.id.widget_web);
        x5WebWidget.init(this,"",true);// 设置web容器
        return x5WebWidget;
    }

    @Override
    protected void addViewAction() {
        // Points every clickable view at the shared listener and registers this activity with
        // AudioVolumeNotifier, which onDestroy clears.
        btnRefresh.setOnClickListener(onClickListener);
        setLeftPic(R.drawable.icon_back_finish, onClickListener);// 全局返回
        setRightPic(R.drawable.icon_close, onClickListener);// 全局关闭
        AudioVolumeNotifier.getInstance().setListener(this);
        img_back_full_screen.setOnClickListener(onClickListener);
    }

    /**
     * 刷新
     */
    private void refresh(){
        // Reverses webError by hiding the error view and showing the widget again before reloading
        // the page.
        netErrorView.setVisibility(View.GONE);
        x5WebWidget.setVisibility(View.VISIBLE);
        x5WebWidget.reload();
    }

    @Override
    public WebForm getForm() {
        // Casts the activity parameter, so it must be a WebForm or null, or a ClassCastException
        // is thrown.
        return (WebForm) getParam();
    }

    @Override
    public void onFinish() {
        this.finish();
    }



    @Override
    public void webError() {
        // Hides the widget behind the network-error view; the refresh button in that view undoes
        // this through refresh().
        netErrorView.setVisibility(View.VISIBLE);
        x5WebWidget.setVisibility(View.GONE);
    }

    @Override
    public void title(String title) {
        this.setTitle(title);
    }

    @Override
    public boolean onWebViewStatus(int errorCode) {
        // Code 4 returns true only in mobile-event mode, after starting the same JS close sequence
        // as backAction. Code 4 with the mode off returns false, code 2 returns true, and any
        // other code returns false.
        if (errorCode == 4) {
            //有开启手机事件并使用赢了按房间里的关闭键
            if (FRuntimeData.getInstance().getOpen_mobile_event() == 1) {
                x5WebWidget.loadUrl("javascript:appCloseWebView()");
                //500ms后按js代码执行结果主动返回上一级
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //如果500ms后js代码還沒執行，手機主動返回上一級
                        if(FRuntimeData.getInstance().isJsControl())
                            return;

                        if(FRuntimeData.getInstance().getCurrentRoomId()==0)
                            hander.sendEmptyMessage(WebActionCloseForJS);
                        else
                            finish();
                    }
                },500);
                return true;
            }
            return false;
        }
        return errorCode == 2;
    }

    @Override
    public void getPicture(DataCallback<String> callback) {
        takePicture(callback,CropActivity.class,0);
    }

    @Override
    public void onPageFinish(WebView view) {
        // Refreshes the shared flag after every finished page. A query of open_mobile_event=1
        // stores 1; open_mobile_event=abc fails parseInt and stores -1; a missing or empty value
        // or a null URL also stores -1. A null view leaves the flag unchanged.
        if(view!=null){
            String url=view.getUrl();
            if(url!=null){
                Uri uri=null;
                try {
                    uri= Uri.parse(url);
                }
                catch (UnsupportedOperationException e){
                }
                // An unparseable or opaque URL, such as mailto:, cannot carry the query flag, so
                // the mobile-event mode is switched off.
                if(uri==null || !uri.isHierarchical()){
                    FRuntimeData.getInstance().setOpen_mobile_event(-1);
                    return;
                }
                String open_mobile_event=uri.getQueryParameter("open_mobile_event");
                if(!TextUtils.isEmpty(open_mobile_event)){
                    try{
                        // Any integer is stored as is, but only the value 1 switches on the
                        // JavaScript paths in this class.
                        int openEvent=Integer.parseInt(open_mobile_event);
                        FRuntimeData.getInstance().setOpen_mobile_event(openEvent);
                    }
                    catch(Exception e){
                        FRuntimeData.getInstance().setOpen_mobile_event(-1);
                    }
                }
                else{
                    FRuntimeData.getInstance().setOpen_mobile_event(-1);
                }
            }
            else{
                FRuntimeData.getInstance().setOpen_mobile_event(-1);
            }
        }
    }

    /**
     * 微信,QQ分享会调转回本界面，需要在调用分享的界面重写该方法,必须调用
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ControllerProvider.getCoreController().onActivityResult_WebWidget(requestCode, resultCode, data);//分享
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        // Undoes the setup in turn: share registration, shake listener, volume listener, the
        // JS-control flag (reset to false so the next page starts without it) and the local
        // receiver.
        ControllerProvider.getCoreController().unRegisterShare();
        if(shakeListener!=null)
            shakeListener.unregister();
        AudioVolumeNotifier.getInstance().clearListener();
        FRuntimeData.getInstance().setJsControl(false);

        if(receiveBrodcast!=null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBrodcast);

        // Removing pending messages and runnables stops a 500 ms close check or router message
        // from running after the activity is gone; the web view is destroyed before
        // super.onDestroy().
        hander.removeCallbacksAndMessages(null);
        x5WebWidget.destroyWebView();
        super.onDestroy();
    }
    /**
     * 手机摇一摇
     */
    @Override
    public void onShake() {
        // Shakes reach the page only in mobile-event mode, as a call to its shakePhoneCallback().
        if(FRuntimeData.getInstance().getOpen_mobile_event()==1 && x5WebWidget!=null){
            x5WebWidget.loadUrl("javascript:shakePhoneCallback()");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(shakeListener!=null){
            shakeListener.register();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(shakeListener!=null){
            shakeListener.unregister();
        }
    }

    @Override
    public void onAudioVolumeIndication(List<Integer> speaker) {

        // Forwards a non-empty speaker list to the page as a JSON array; for example [3, 7]
        // becomes javascript:listenerById([3,7]).
        if(FRuntimeData.getInstance().getOpen_mobile_event()==1 && x5WebWidget!=null && speaker!=null && speaker.size()>0){
            Gson gson=new Gson();
            String speakerJson=gson.toJson(speaker);
            if(!TextUtils.isEmpty(speakerJson))
                x5WebWidget.loadUrl("javascript:listenerById("+speakerJson+")");
        }
    }

    @Override
    public synchronized void showMessage(NotifiesItemB t) {

    }

    @Override
    public void webFullScreen() {
        // Full-screen mode hides the title bar, when the layout has one, and shows the floating
        // back image, whose click also runs backAction.
        View topView=findViewById(R.id.title_details);
        if(topView!=null)
            topView.setVisibility(View.GONE);
        img_back_full_screen.setVisibility(View.VISIBLE);
    }

    private void backAction(){
        // The widget's back handling returns true while it can still step back through its own
        // history; only a false result starts closing the activity.
        if(!x5WebWidget.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null)){//如果没有最后一页则关闭当前页
            //此时按房间里的关闭时，如果有需要手机处理的逻辑，则执行js的关闭方法
            if(FRuntimeData.getInstance().getOpen_mobile_event()==1){
                x5WebWidget.loadUrl("javascript:appCloseWebView()");
                hander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //如果500ms后js代码還沒執行，手機主動返回上一級
                        if(FRuntimeData.getInstance().isJsControl())
                            return;

                        // Room id 0 closes through the router's close URL on the handler; any
                        // other room id finishes this activity directly.
                        if(FRuntimeData.getInstance().getCurrentRoomId()==0)
                            hander.sendEmptyMessage(WebActionCloseForJS);
                        else
                            finish();
                    }
                },500);
            }
            else{
                finish();
            }
        }
    }

    private FinishReceiveBrodcast receiveBrodcast;
    private ImageView img_back_full_screen;
    /**
     * Finishes the activity when the in-app finish broadcast arrives; it is registered in
     * onCreateContent.
     */
    class FinishReceiveBrodcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction()!=null && intent.getAction().equals("action.finish.app.activity")){
                WebX5Activity.this.finish();
            }
        }
    }
}
