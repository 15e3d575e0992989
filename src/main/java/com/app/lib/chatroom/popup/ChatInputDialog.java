/*
 * A bottom-anchored chat input dialog for a room screen, which hands the typed text or a picked
 * image to a caller-supplied SendListener. Callers open it with showInput, which shows the
 * fragment and then records the room activity and the image quota that the image button and onStop
 * use. Each onResume schedules focusInput, which raises the soft keyboard. The send button and the
 * image button both end in SendListener.onSend, with an empty image string for text and the picked
 * path for images.
 */
package com.app.lib.chatroom.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseChatRoomActivity;
import com.app.controller.DataCallback;
import com.app.lib.chatroom.R;
import com.app.util.LogUtil;
import com.app.widget.SendCodeTimer;

/**
 * 聊天输入框
 */
public class ChatInputDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The next three fields are filled by bindViews during onCreateView, so they are null before
     * the view is created.
     */
    private EditText inputEdit;
    private ImageView imageButton;
    private Button sendButton;

    /**
     * Receives every send; when null, taps on the send button do nothing.
     */
    private SendListener sendListener;
    private SendCodeTimer countDownButton;
    /**
     * Set by showInput only, so it stays null until the dialog has been shown that way.
     */
    private BaseChatRoomActivity activity;
    private int imageQuota;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's root params are ignored; onStart sizes the
        // window instead.
        View view = inflater.inflate(R.layout.popup_liveroom_input_chat, null);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is re-styled here rather than in onCreateView because its attributes are only
        // final once the dialog is starting: gravity bottom, full screen width, height of the
        // content.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //底部全宽显示
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        LogUtil.d("dev","onStart()");
    }

    private void bindViews(View view) {
        inputEdit = (EditText) view.findViewById(R.id.edt_chat);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        imageButton=(ImageView) view.findViewById(R.id.image_room_send_image);
        // Built around sendButton and later passed to the listener, so the listener can drive the
        // button's timed state after a send.
        countDownButton = new SendCodeTimer(3000, 1000, getContext(), sendButton);//带倒计时的按钮

    }

    @Override
    public void onStop() {
        super.onStop();
        if(activity!=null){
            // Lets the room activity restore its views when the dialog leaves the screen; this is
            // skipped if showInput never supplied an activity.
            activity.goHideAllView(true);
        }
    }

    private void setListeners() {
        sendButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back when the user returns to the screen.
        focusInput();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {

            if (sendListener != null) {
                sendListener.onSend(countDownButton, inputEdit,"");
            }
        }else if(v.getId()==R.id.image_room_send_image){
            // Only a quota of exactly 0 blocks image sending with a toast; any other value goes on
            // to the picture picker.
            if(imageQuota==0){
                activity.showToast(R.string.txt_buy_send_image);
                return;
            }
            activity.takePicture(new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    sendImage((String)obj);
                }

                // Passes the path to the base class's dataCallback first, then forwards it only
                // when it is non-empty, so a cancelled pick sends nothing.
                public void sendImage(String obj){
                    super.dataCallback(obj);
                    if(!TextUtils.isEmpty(obj)){
                        if(sendListener!=null){
                            sendListener.onSend(countDownButton, inputEdit,obj);
                        }
                    }
                }
            },null,0);
        }
    }
    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }


    public void showInput(FragmentManager fm, BaseChatRoomActivity activity , int imageQuota){
        // show is called before the fields are assigned; the fragment's view is created later, so
        // both values are in place before any click can reach onClick.
        show(fm, "custom");
        this.activity=activity;
        this.imageQuota=imageQuota;
    }

    public void focusInput() {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the main thread. After 300 ms the field is made focusable, focused, and the soft
        // keyboard is requested for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                //请求获得焦点
                inputEdit.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, 0);
            }
        }, 300);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing any earlier instance of this fragment first avoids adding it twice. If the
            // transaction throws, for example after state has been saved, the error is printed and
            // the dialog is not shown.
            manager.beginTransaction().remove(this).commit(); //先移除已添加的自身再显示
            super.show(manager, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * imageUrl is "" for a text send and the picked path for an image send.
     */
    public interface SendListener {
        void onSend(SendCodeTimer countDownButton, View editText ,String imageUrl);
    }

}
