/*
 * A single shared full-screen dialog showing a seven-day sign-in calendar. show closes any dialog
 * it is already showing, inflates a new view, binds the day views and buttons, fills them from the
 * SignInP data and sizes the window to the display. A tap on the sign button calls the listener
 * only when the data says the user has not signed in yet. Any other tap closes the dialog.
 * showResult swaps in the reward panel, loads a reward image through Glide and closes the dialog
 * three seconds later. All of these methods share the activity, the dialog, the views and the data
 * stored by the last show call.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.model.protocol.SignInP;
import com.app.model.protocol.bean.SignB;
import com.app.utils.AppUtils;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;

import java.util.List;

public class SignInDialog implements View.OnClickListener {

    /**
     * Created lazily on first use; every caller gets the same instance and so shares its dialog
     * and listener.
     */
    private static SignInDialog instance;
    public static SignInDialog getInstance() {
        if (instance == null) {
            instance = new SignInDialog();
        }
        return instance;
    }


    /**
     * Created with the object, so the delayed dismiss in showResult runs on the looper of the
     * thread that first called getInstance.
     */
    Handler handler = new Handler();

    private Dialog dialog;
    private RelativeLayout signOnLayout;
    private RelativeLayout signInLayout;
    /**
     * The four arrays below are filled in the same day order, so index i always points to the
     * views for day i+1.
     */
    private TextView[] dayNumViews; // image_sign_num_day_one..seven
    private ImageView[] daySelectViews; // image_sign_select_one..seven
    private View[] dayUnselectedLayouts;
    TextView dayText; //txt_dialog_sigin_day
    private View[] daySelectedMarks;
    TextView signButton; //txt_dialog_sigin_in

    private ImageView goldsImage;
    private Activity activity;
    private TextView tipText;

    private SignInListener listener;
    private boolean visible;

    /**
     * Binds the seven views of each kind in day order; refreshDays relies on that order when it
     * reads list entry i.
     */
    private void initViews(View view) {
        dayNumViews = new TextView[] {(TextView) view.findViewById(R.id.image_sign_num_day_one),
                (TextView) view.findViewById(R.id.image_sign_num_day_two),
                (TextView) view.findViewById(R.id.image_sign_num_day_three),
                (TextView) view.findViewById(R.id.image_sign_num_day_four),
                (TextView) view.findViewById(R.id.image_sign_num_day_five),
                (TextView) view.findViewById(R.id.image_sign_num_day_six),
                (TextView) view.findViewById(R.id.image_sign_num_day_seven)
        };
        daySelectViews = new ImageView[] {
                (ImageView) view.findViewById(R.id.image_sign_select_one),
                (ImageView) view.findViewById(R.id.image_sign_select_two),
                (ImageView) view.findViewById(R.id.image_sign_select_three),
                (ImageView) view.findViewById(R.id.image_sign_select_four),
                (ImageView) view.findViewById(R.id.image_sign_select_five),
                (ImageView) view.findViewById(R.id.image_sign_select_six),
                (ImageView) view.findViewById(R.id.image_sign_select_seven)
        };
        dayUnselectedLayouts = new View[] {
                view.findViewById(R.id.layout_sign_un_one),
                view.findViewById(R.id.layout_sign_un_two),
                view.findViewById(R.id.layout_sign_un_three),
                view.findViewById(R.id.layout_sign_un_four),
                view.findViewById(R.id.layout_sign_un_five),
                view.findViewById(R.id.layout_sign_un_six),
                view.findViewById(R.id.layout_sign_un_seven)
        };
        daySelectedMarks = new View[] {
                view.findViewById(R.id.view_one),
                view.findViewById(R.id.view_two),
                view.findViewById(R.id.view_three),
                view.findViewById(R.id.view_four),
                view.findViewById(R.id.view_five),
                view.findViewById(R.id.view_six),
                view.findViewById(R.id.view_seven)
        };
    }

    public interface SignInListener {
        void onSignIn();
    }

    /**
     * activity is stored before the checks, so dismiss can still use it even when this call
     * returns early.
     */
    public void show(Activity activity, SignInP data, SignInListener listener) {
        this.activity = activity;
        if (activity.isFinishing()) {
            return;
        }
        if (data == null) {
            return;
        }
        // Closes any dialog from an earlier call before the fields are reassigned to the new one.
        dismiss();

        this.listener = listener;
        signInData = data;

        dialog = new Dialog(activity, R.style.custom_dialog2);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_sgign_in, null);
        initViews(view);


        dayText = (TextView) view.findViewById(R.id.txt_dialog_sigin_day);
        signButton = (TextView) view.findViewById(R.id.txt_dialog_sigin_in);
        signOnLayout = (RelativeLayout) view.findViewById(R.id.rl_sign_on_visibility);
        signInLayout = (RelativeLayout) view.findViewById(R.id.rl_sign_in_visibility);
        tipText = (TextView) view.findViewById(R.id.txt_sgin_golds);
        goldsImage = (ImageView) view.findViewById(R.id.img_sign_in_golds);

        // The root view and the sign button share one handler; onClick tells them apart by id.
        view.setOnClickListener(this);
        signButton.setOnClickListener(this);

        // Runs after every view is bound, because refreshDays writes to signButton and dayText.
        refreshDays(data);
        // set a custom content view
        dialog.setContentView(view);
        dialog.show();
        //设置Dialog显示全屏
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The size is applied after show, setting the window to the full display width and height.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = display.getWidth();    //宽度设置为屏幕
        p.height = display.getHeight();    //高度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效
    }


    SignInP signInData;

    public void dismiss() {
        // Skips the cancel when no dialog exists, when it is already hidden or when the activity
        // is finishing.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            Glide.clear(goldsImage);
            dialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_dialog_sigin_in) {
            // If the user has already signed in, or there is no listener, the sign button just
            // closes the dialog.
            if (listener != null && !signInData.isSigin()) {
                listener.onSignIn();
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Expects the sign list to hold at least seven entries, because get(i) throws otherwise. A
     * null list leaves the day views as they are, but the button and day text are still updated.
     */
    private void refreshDays(SignInP signIn) {
        if (signIn.getSign_list() != null) {
            List<SignB> list = signIn.getSign_list();
            for (int i = 0; i < 7; i++) {
                final SignB data = list.get(i);
                dayNumViews[i].setText(""+(i+1));
                if (data.isIs_sign()) {
                    daySelectViews[i].setVisibility(View.VISIBLE);
                    dayUnselectedLayouts[i].setVisibility(View.GONE);
                    daySelectedMarks[i].setSelected(true);
                } else {
                    daySelectViews[i].setVisibility(View.GONE);
                    dayUnselectedLayouts[i].setVisibility(View.VISIBLE);
                    daySelectedMarks[i].setSelected(false);
                }
            }
        }
        // Picks the button background from the signed-in state.
        if (signIn.isSigin()) {
            signButton.setBackgroundResource(R.drawable.shape_sign_in);
        } else {
            signButton.setBackgroundResource(R.drawable.shape_sign_on);
        }
        if (activity != null) {
            // Puts the times string in place of {xxx}, then passes the text, the colour #F47200
            // and the times string to AppUtils.highlightMatches. The result is only set when it is
            // not empty.
            String text = activity.getString(R.string.txt_dialog_sign_day).replace("{xxx}", signIn.getTimes());
            if (!TextUtils.isEmpty(text)) {
                SpannableString span = AppUtils.highlightMatches(Color.parseColor("#F47200"), text, signIn.getTimes());
                if (!TextUtils.isEmpty(span)) {
                    dayText.setText(span);
                }
            }
        }

    }

    /**
     * Must follow show on the same instance, since it uses the views and activity stored there. A
     * null result changes nothing.
     */
    public void showResult(SignInP signIn) {

        if (signIn != null) {
            signOnLayout.setVisibility(View.VISIBLE);
            signInLayout.setVisibility(View.GONE);

            // The day number is taken modulo 7: times "14" gives 0 and loads sign_in, while times
            // "9" gives 2 and loads sign_money. A value that is not a number makes parseInt throw.
            int index = Integer.parseInt(signIn.getTimes()) % 7;
            if (index == 0) {
                loadGolds(R.drawable.sign_in);
            } else {
                loadGolds(R.drawable.sign_money);
            }
            if (!TextUtils.isEmpty(signIn.getTip())) {
                tipText.setText(signIn.getTip());
            }
            // Closes the dialog three seconds after the result is shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3000);
        }
    }
    public void loadGolds(int res) {
        // The listener returns false in both callbacks, so Glide goes on with its default
        // handling. The image is cached on disk, sized to 30 by 30, not animated by Glide and, if
        // it is animated, played once through the target's loop count of 1.
        Glide.with(activity).load(Integer.valueOf(res))
                .listener(new com.bumptech.glide.request.RequestListener<Integer, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Integer model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Integer model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate()
                .override(30, 30).into(new GlideDrawableImageViewTarget(goldsImage, 1));
    }
}
