/*
 * Keeps one draggable, pulsing avatar bubble floating above other apps through the WindowManager
 * and opens a target activity when it is tapped. getInstance hands out a shared object; init must
 * run first because it stores the context and builds the window parameters, and it does so only
 * once. show records the avatar URL, room id and target class and adds the view. Touch events go
 * to TouchListener, which moves the window on drags and records whether a press was short, and
 * then to a GestureDetector whose confirmed single tap opens the activity.
 */
package com.app.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.app.baseProduct.R;
import com.app.controller.ManagerLocator;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.presenter.ImageLoadPresenter;

/**
 * 悬浮窗口
 */
public class FloatWindow {

    private Context context;
    WindowManager.LayoutParams layoutParams;
    /**
     * Static, so the window manager and the added view are shared by every FloatWindow object, not
     * only the singleton.
     */
    private static WindowManager windowManager = null;
    private static View floatView = null;
    private static FloatWindow instance = null;

    private ImageView avatarView;
    private String avatarUrl;
    private int roomId;
    private Class<? extends Activity> targetActivity;
    private ImageLoadPresenter avatarLoader = null;

    public FloatWindow() {
    }

    public static FloatWindow getInstance() {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    public void init(Context ctx) {
        // layoutParams doubles as the initialised flag; later calls keep the first context and
        // parameters.
        if (layoutParams == null) {
            this.context = ctx;
            layoutParams = new WindowManager.LayoutParams();
            windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            //窗口样式
            if (Build.VERSION.SDK_INT >= 24) {
                // addFloatView sets type again from the overlay permission before adding the view,
                // so the type chosen here is replaced.
                layoutParams.type = 2002;
            } else {
                String packageName = ctx.getPackageName();
                boolean isPermit = ctx.getPackageManager().checkPermission( android.Manifest.permission.SYSTEM_ALERT_WINDOW, packageName) == PackageManager.PERMISSION_GRANTED;
                if (isPermit) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.START | Gravity.TOP;

            //获取屏幕宽(屏幕左上角为原点)
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Starts at the screen's width and height, the far bottom-right point measured from
            // the top-left origin set by the gravity; the window itself is 185 by 185 pixels.
            layoutParams.x = screenWidth;
            layoutParams.y = screenHeight;
            layoutParams.width = 185;
            layoutParams.height = 185;
        }
    }

    public void show(String avatarUrl, int roomId, Class<? extends Activity> targetActivity) {
        // addFloatView uses this loader to fetch the avatar without cache.
        avatarLoader = new ImageLoadPresenter(0);
        this.avatarUrl = avatarUrl;
        this.roomId = roomId;
        this.targetActivity = targetActivity;
        addFloatView();
    }

    private void addFloatView() {
        floatView = LayoutInflater.from(context).inflate(R.layout.layout_float_view, null);
        View avatarBackground = floatView.findViewById(R.id.layout_round_view);
        avatarView = (ImageView) floatView.findViewById(R.id.icon_room_avatar);
        avatarLoader.loadImageNoCache(this.avatarUrl, avatarView);

        //透明度动画效果
        ObjectAnimator animator = ObjectAnimator.ofFloat(avatarBackground, "alpha", 1f, 0.3f, 1f);
        // Fades the background from full to 30% opacity and back every 1800 ms, linearly and
        // without end.
        animator.setDuration(1800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        //检查权限
        boolean isPermit = context.getPackageManager().checkPermission(android.Manifest.permission.SYSTEM_ALERT_WINDOW, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // With the overlay permission a phone-type window is used; without it a toast-type window.
        if (isPermit) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // Depends on init: windowManager, context and layoutParams all come from it.
        windowManager.addView(floatView, layoutParams);
        floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //监听浮窗点击效果
        gestureDetector = new GestureDetector(context,new TapListener());
        //监听浮窗触摸事件
        floatView.setOnTouchListener(new TouchListener());
    }

    //浮窗是否已点击
    private boolean tapped = false;
    //屏幕点击的初始时间
    private long downTime;
    //屏幕点击的结束时间
    private long upTime;
    //点击的x坐标
    private float downX;
    //点击的y坐标
    private float downY;
    //移动后的x坐标
    private float moveX;
    //移动后的y坐标
    private float moveY;
    /**
     * Created in addFloatView after the view is added; onTouch forwards to it every event that is
     * not a drag.
     */
    private GestureDetector gestureDetector = null;

    class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The action runs only if the last ACTION_UP came within 100 ms of ACTION_DOWN. It
            // opens targetActivity.
            if (tapped) {
                UserForm userForm = new UserForm();
                userForm.room_id = roomId;
                ManagerLocator.getAppCore().openActivity(targetActivity,
                        userForm,
                        false,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            //获取相对屏幕的坐标，即以屏幕左上角为原点
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();
            switch (event.getAction()) {
                //down手指
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    //获取相对view的坐标，即以此view 视窗为原点
                    downX = event.getX();
                    // View-relative coordinates; subtracting them from the raw screen position
                    // while dragging keeps the same point of the bubble under the finger.
                    downY = event.getY();
                    break;
                //up手指
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();

                    // A press of at most 100 ms counts as a tap: down at 0 and up at 80 ms sets
                    // tapped, up at 150 ms clears it.
                    if (upTime - downTime > 100) {
                        tapped = false;
                    } else {
                        tapped = true;
                    }
                    break;
                //滑动
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();

                    // Both axes must move more than 3 px; a purely horizontal or vertical move
                    // leaves the window in place.
                    if (Math.abs(downX - moveX) > 3 && Math.abs(downY - moveY) > 3) { //偏差允许范围
                        // Window origin is the finger's screen position minus its offset inside
                        // the view: raw x 500 with downX 40 puts the window at x 460.
                        layoutParams.x = (int)(x - downX);
                        layoutParams.y = (int)(y - downY);
                        windowManager.updateViewLayout(floatView, layoutParams);
                        // Returning here keeps drag events away from the gesture detector.
                        return false;
                    }
                    break;
                default:
                    break;
            }
            // The up event reaches the detector only after tapped has been updated above.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Safe to call before show(), and safe to call more than once.
     */
    public void hide() {
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    public static int viewId = 10010;
}
