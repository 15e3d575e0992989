/*
 * Drives two banner slots that show gifts sent between users, each with its own views, animator,
 * countdown timer and current GiftLightsB. showLights feeds entries into showLight, which picks a
 * slot: a slot already showing the same sender and receiver is refreshed in place, an empty slot
 * takes a new entry, and when both are full the lower-level slot can be replaced by a higher-level
 * entry. Showing a slot binds its views, runs its slide or number pulse, and restarts its
 * five-second timer, whose finish slides the banner out and frees the slot. A tap on a slot's go
 * button enters the room the gift was sent in.
 */
package com.app.lib.chatroom.widget;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.presenter.ImageLoadPresenter;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.activity.ChatRoomActivity;
import com.app.model.protocol.bean.GiftLightsB;
import com.app.widget.CircleImageView;

import java.util.List;

public class GiftLightsWidget implements View.OnClickListener {

    /**
     * Restarted on every show of its slot, so each refresh of a slot gives it a fresh five seconds
     * before it hides.
     */
    private CountDownTimer timerOne;
    private CountDownTimer timerTwo;

    /**
     * Holds whichever slide is current for slot one (the slide-in or swap from animateOne, or the
     * slide-out from hideOne), so the next animateOne can cancel it.
     */
    private ObjectAnimator animatorOne;
    private ObjectAnimator animatorTwo;

    /**
     * Entry currently shown in each slot; null means the slot is free. hideOne and hideTwo clear
     * it as soon as the slide-out starts, not when it ends.
     */
    private GiftLightsB lightOne = null;
    private GiftLightsB lightTwo = null;

    /**
     * Both are loaded from the same resource but as separate instances, so a pulse on one slot's
     * number shares no state with the other.
     */
    private Animation animOne = null;
    private Animation animTwo = null;

    protected View layoutOne;
    protected CircleImageView sendAvatarOne;
    protected TextView sendNameOne;
    protected CircleImageView receiveAvatarOne;
    protected TextView receiveNameOne;
    private ImageView levelOne;
    private ImageView goOne;
    private ImageView giftImageOne;
    private TextView giftNumOne;
    protected View layoutTwo;
    protected CircleImageView sendAvatarTwo;
    protected TextView sendNameTwo;
    protected CircleImageView receiveAvatarTwo;
    protected TextView receiveNameTwo;
    private ImageView levelTwo;
    private ImageView goTwo;
    private ImageView giftImageTwo;
    private TextView giftNumTwo;
    protected ImageLoadPresenter imageLoader;
    boolean oneHidden = true;
    boolean twoHidden = true;
    protected ChatRoomActivity activity;
    /**
     * Room this widget is shown in; entries from any other room get a visible go button.
     */
    private int roomId;


    /**
     * Looks up both slots' views inside the given view, so its layout must contain every id used
     * here; a cast throws ClassCastException if an id belongs to another view type.
     */
    public GiftLightsWidget(ChatRoomActivity chatRoomActivity, View view,int roomId) {
        this.roomId = roomId;
        layoutOne = view.findViewById(R.id.layout_room_light_one);
        layoutTwo = view.findViewById(R.id.layout_room_light_two);

        sendAvatarOne = (CircleImageView) view.findViewById(R.id.image_light_send_avatar_one);
        sendNameOne = (TextView) view.findViewById(R.id.txt_light_send_name_one);
        receiveAvatarOne = (CircleImageView) view.
                findViewById(R.id.image_light_receive_avatar_one);
        receiveNameOne = (TextView) view.findViewById(R.id.txt_light_receive_name_one);
        giftImageOne = (ImageView) view.findViewById(R.id.image_light_gift_one);
        giftNumOne = (TextView) view.findViewById(R.id.image_light_gift_num_one);
        goOne = (ImageView) view.findViewById(R.id.image_light_go_one);
        levelOne = (ImageView) view.findViewById(R.id.image_light_back_one);

        sendAvatarTwo = (CircleImageView) view.findViewById(R.id.image_light_send_avatar_two);
        sendNameTwo = (TextView) view.findViewById(R.id.txt_light_send_name_two);
        receiveAvatarTwo = (CircleImageView) view.
                findViewById(R.id.image_light_receive_avatar_two);
        receiveNameTwo = (TextView) view.findViewById(R.id.txt_light_receive_name_two);
        giftImageTwo = (ImageView) view.findViewById(R.id.image_light_gift_two);
        giftNumTwo = (TextView) view.findViewById(R.id.image_light_gift_num_two);
        goTwo = (ImageView) view.findViewById(R.id.image_light_go_two);
        levelTwo = (ImageView) view.findViewById(R.id.image_light_back_two);


        imageLoader = new ImageLoadPresenter(-1);
        activity = chatRoomActivity;
        animOne = AnimationUtils.loadAnimation(activity,
                R.anim.balloonscale_num);
        animTwo = AnimationUtils.loadAnimation(activity,
                R.anim.balloonscale_num);

        // Only the go buttons get click handling; the banners themselves are not clickable here.
        setListeners();
    }

    protected void setListeners() {
        goOne.setOnClickListener(this);
        goTwo.setOnClickListener(this);
    }


    /**
     * Only the first two entries are used, and a null or empty list does nothing. With two or
     * more, index 1 is placed before index 0. Index 0 is therefore decided against the slots as
     * they stand after index 1, and when both slots were full it may replace what index 1 just
     * took.
     */
    public void showLights(List<GiftLightsB> lightsBList) {
        if (lightsBList == null)
            return;

        if (lightsBList.size() == 1) {

            showLight(lightsBList.get(0));

        } else if (lightsBList.size() >= 2) {
            GiftLightsB firstLight = lightsBList.get(0);
            showLight(lightsBList.get(1));
            showLight(firstLight);
        }
    }


    /**
     * Picks a slot in priority order: a matching sender and receiver in slot one, then in slot
     * two, then the first free slot, then replacement. Example with both full: slot one is level 3
     * and slot two is level 2. An incoming level 4 replaces slot two with a swap animation. An
     * incoming level 2 is dropped, because the test is strictly greater. When both slot levels are
     * equal, slot one is the candidate.
     */
    private void showLight(GiftLightsB GiftLightsB) {
        if (lightOne != null && (lightOne.getReceiver_id() == GiftLightsB.getReceiver_id()
                && lightOne.getSender_id() == GiftLightsB.getSender_id())) {
            // Same pair again: both flags are false, so the views rebind and only the gift number
            // pulses, without a slide.
            showLightOne(GiftLightsB, false, false);
        } else if (lightTwo != null &&
                (lightTwo.getReceiver_id() == GiftLightsB.getReceiver_id()
                        && lightTwo.getSender_id() == GiftLightsB.getSender_id())) {
            showLightTwo(GiftLightsB, false, false);
        } else if (lightOne == null) {
            // newer alone gives a slide-in from the right.
            showLightOne(GiftLightsB, true, false);
        } else if (lightTwo == null) {
            showLightTwo(GiftLightsB, true, false);
        } else if (lightOne != null && lightTwo != null) {
            // The lower-level slot is the only candidate for replacement. An entry whose level
            // does not exceed it is dropped, and neither slot nor timer changes.
            if (lightOne.getLevel() > lightTwo.getLevel()) {
                if (lightTwo.getLevel() < GiftLightsB.getLevel())
                    showLightTwo(GiftLightsB, true, true);
            } else {
                if (lightOne.getLevel() < GiftLightsB.getLevel())
                    showLightOne(GiftLightsB, true, true);
            }
        }
    }


    /**
     * Binding runs before the animation so the slide already shows the new data. The timer restart
     * extends the slot's lifetime on every call, including same-pair refreshes.
     */
    private void showLightOne(GiftLightsB GiftLightsB, boolean newer, boolean change) {
        lightOne = GiftLightsB;
        bindOne(lightOne, newer, change);
        animateOne(lightOne, newer, change);
        startTimerOne();
    }

    /**
     * Mirror of showLightOne for slot two; its timer later hides with a 200 ms slide instead of
     * 500 ms.
     */
    private void showLightTwo(GiftLightsB GiftLightsB, boolean newer, boolean change) {
        lightTwo = GiftLightsB;
        bindTwo(lightTwo, newer, change);
        animateTwo(lightTwo, newer, change);
        startTimerTwo();
    }

    /**
     * A new or replacing entry slides the whole banner; a same-pair refresh only pulses the gift
     * number with animOne.
     */
    private void animateOne(GiftLightsB GiftLightsB, boolean newer, boolean change) {
        if (newer || change) {
            // A slide-out still running from hideOne ends first, so its end does not hide the new banner.
            if (animatorOne != null) {
                animatorOne.cancel();
            }
            if (newer && !change) {
                // Slides in from 1000 px to the right to an offset of 1 over 200 ms.
                animatorOne = ObjectAnimator.ofFloat(layoutOne, "translationX", new float[]{1000, 1});
            } else {
                // Used when replacing: the banner slides out to 1000 and comes back to 1 within
                // the same 200 ms. The views already show the new entry during the slide, because
                // binding ran first.
                animatorOne = ObjectAnimator.ofFloat(layoutOne,
                        "translationX", new float[]{1, 1000, 1});
            }
            animatorOne.setDuration(200);
            animatorOne.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Needed because hideOne leaves the layout GONE after its slide-out.
                    layoutOne.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layoutOne.clearAnimation();
                    // A CycleInterpolator of half a cycle raises the fraction to 1 and brings it
                    // back to 0. The number therefore grows to 2.5 times its size and returns to
                    // normal over 500 ms, and resetScaleOne then forces scale 1 a second later.
                    giftNumOne.animate().scaleX(2.5f).scaleY(2.5f).
                            setDuration(500).setInterpolator(new CycleInterpolator(0.5f)).
                            withEndAction(resetScaleOne).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animatorOne.start();
        } else {
            // animatingOne stops a quick second refresh from restarting a pulse that is still
            // running; the listener below sets and clears it.
            if (!animatingOne) {
                giftNumOne.setAnimation(animOne);
                animOne.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        animatingOne = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        animatingOne = false;
                        giftNumOne.clearAnimation();
                    }
                });
                animOne.start();
            }
        }
    }

    /**
     * Same steps as animateOne for slot two, except the number reset is written inline. A
     * same-pair refresh here restarts animTwo every time, with no in-progress flag.
     */
    private void animateTwo(GiftLightsB GiftLightsB, boolean newer, boolean change) {
        if (newer || change) {
            if (animatorTwo != null) {
                animatorTwo.cancel();
            }
            if (newer && !change) {
                animatorTwo = ObjectAnimator.ofFloat(layoutTwo,
                        "translationX", new float[]{1000, 1});
            } else {
                animatorTwo = ObjectAnimator.ofFloat(layoutTwo,
                        "translationX", new float[]{1, 1000, 1});
            }
            animatorTwo.setDuration(200);
            animatorTwo.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layoutTwo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layoutTwo.clearAnimation();
                    giftNumTwo.animate().scaleX(2.5f).scaleY(2.5f).setDuration(500).
                            setInterpolator(new CycleInterpolator(0.5f)).
                            withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    giftNumTwo.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            giftNumTwo.setScaleX(1);
                                            giftNumTwo.setScaleY(1);
                                            giftNumTwo.clearAnimation();
                                        }
                                    }, 1000);
                                }
                            }).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animatorTwo.start();
        } else {
            giftNumTwo.setAnimation(animTwo);
            animTwo.start();
        }
    }

    /**
     * Fills slot one from the entry; newer and change are not read here. Levels 1 to 5 pick a
     * background, and any other level keeps the previous image. An empty avatar or gift URL
     * likewise leaves that view's old image in place.
     */
    private void bindOne(GiftLightsB GiftLightsB, boolean newer, boolean change) {
        if (GiftLightsB.getLevel() == 1) {
            levelOne.setImageResource(R.drawable.one_level);
        } else if (GiftLightsB.getLevel() == 2) {
            levelOne.setImageResource(R.drawable.two_level);
        } else if (GiftLightsB.getLevel() == 3) {
            levelOne.setImageResource(R.drawable.three_level);
        } else if (GiftLightsB.getLevel() == 4) {
            levelOne.setImageResource(R.drawable.four_level);
        } else if (GiftLightsB.getLevel() == 5) {
            levelOne.setImageResource(R.drawable.five_level);
        }
        if (!TextUtils.isEmpty(GiftLightsB.getSender_avatar_url()))
            imageLoader.loadImage(GiftLightsB.getSender_avatar_url(), sendAvatarOne);

        sendNameOne.setText(GiftLightsB.getSender_nickname());

        if (!TextUtils.isEmpty(GiftLightsB.getReceiver_avatar_url()))
            imageLoader.loadImage(GiftLightsB.getReceiver_avatar_url(), receiveAvatarOne);

        receiveNameOne.setText(GiftLightsB.getReceiver_nickname());
        if (!TextUtils.isEmpty(GiftLightsB.getGift_image_url()))
            imageLoader.loadImage(GiftLightsB.getGift_image_url(), giftImageOne);

        // The go button appears only for gifts made in a different room. With widget room 12,
        // entry room 40 shows it and entry room 12 hides it.
        if (this.roomId != GiftLightsB.getRoom_id()) {
            goOne.setVisibility(View.VISIBLE);
        } else {
            goOne.setVisibility(View.GONE);
        }

        // A gift count of 10 shows as X10.
        giftNumOne.setText("X" + GiftLightsB.getGift_num());
    }

    /**
     * Same binding as bindOne, onto slot two's views.
     */
    private void bindTwo(GiftLightsB GiftLightsB, boolean newer, boolean change) {

        if (GiftLightsB.getLevel() == 1) {
            levelTwo.setImageResource(R.drawable.one_level);
        } else if (GiftLightsB.getLevel() == 2) {
            levelTwo.setImageResource(R.drawable.two_level);
        } else if (GiftLightsB.getLevel() == 3) {
            levelTwo.setImageResource(R.drawable.three_level);
        } else if (GiftLightsB.getLevel() == 4) {
            levelTwo.setImageResource(R.drawable.four_level);
        } else if (GiftLightsB.getLevel() == 5) {
            levelTwo.setImageResource(R.drawable.five_level);
        }
        if (!TextUtils.isEmpty(GiftLightsB.getSender_avatar_url()))
            imageLoader.loadImage(GiftLightsB.getSender_avatar_url(), sendAvatarTwo);
        sendNameTwo.setText(GiftLightsB.getSender_nickname());
        if (!TextUtils.isEmpty(GiftLightsB.getReceiver_avatar_url()))
            imageLoader.loadImage(GiftLightsB.getReceiver_avatar_url(), receiveAvatarTwo);
        receiveNameTwo.setText(GiftLightsB.getReceiver_nickname());
        if (!TextUtils.isEmpty(GiftLightsB.getGift_image_url()))
            imageLoader.loadImage(GiftLightsB.getGift_image_url(), giftImageTwo);


        if (this.roomId != GiftLightsB.getRoom_id()) {
            goTwo.setVisibility(View.VISIBLE);
        } else {
            goTwo.setVisibility(View.GONE);
        }

        giftNumTwo.setText("X" + GiftLightsB.getGift_num());

    }

    /**
     * Cancelling first keeps one timer per slot, so an older timer cannot hide a banner that was
     * just refreshed.
     */
    private void startTimerOne() {
        if (timerOne != null)
            timerOne.cancel();
        timerOne = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once fewer than 3000 of the 5000 ms remain, any animOne pulse on the number is
                // stopped for the rest of the display time.
                if (millisUntilFinished < 3000) {
                    animOne.cancel();
                    giftNumOne.clearAnimation();
                }
            }

            @Override
            public void onFinish() {
                // Slot one slides out over 500 ms; slot two uses 200 ms.
                hideOne(500);
            }
        };
        timerOne.start();
    }

    /**
     * delay is the slide duration in ms, not a wait. The slot is freed at once, so showLight can
     * refill it while the slide-out runs, and that refill cancels this animator through
     * animateOne. The layout only goes GONE when the slide ends.
     */
    private void hideOne(long delay) {
        oneHidden = true;
        lightOne = null;
        animatorOne = ObjectAnimator.ofFloat(layoutOne, "translationX", new float[]{1, 1000});
        animatorOne.setDuration(delay);
        animatorOne.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutOne.setVisibility(View.GONE);
                layoutOne.clearAnimation();
                animation.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animatorOne.start();
    }

    private void startTimerTwo() {
        if (timerTwo != null)
            timerTwo.cancel();
        timerTwo = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 3000) {
                    animTwo.cancel();
                    giftNumTwo.clearAnimation();
                }
            }

            @Override
            public void onFinish() {
                hideTwo(200);
            }
        };
        timerTwo.start();
    }

    /**
     * Same as hideOne, for slot two.
     */
    private void hideTwo(long delay) {
        twoHidden = true;
        lightTwo = null;
        animatorTwo = ObjectAnimator.ofFloat(layoutTwo, "translationX", new float[]{1, 1000});
        animatorTwo.setDuration(delay);
        animatorTwo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutTwo.setVisibility(View.GONE);
                layoutTwo.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animatorTwo.start();
    }


    /**
     * True while animOne runs on slot one's number; read only by the refresh branch of animateOne.
     */
    private boolean animatingOne = false;

    /**
     * End action of slot one's pulse: waits a further second, then puts the number back to scale 1
     * and drops any attached view animation.
     */
    Runnable resetScaleOne = new Runnable() {
        @Override
        public void run() {
            giftNumOne.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftNumOne.setScaleX(1);
                    giftNumOne.setScaleY(1);
                    giftNumOne.clearAnimation();
                }
            }, 1000);
        }
    };

    /**
     * hideOne frees a slot while its go button is still sliding out, so a tap in that window does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_light_go_one) {
            if (lightOne != null)
                enterRoom(lightOne);
        } else if (v.getId() == R.id.image_light_go_two) {
            if (lightTwo != null)
                enterRoom(lightTwo);
        }

    }

    /**
     * Builds a UserForm from the gift's sender and room, tagged with source gift_lights. It passes
     * the form, together with an action-only Intent, to ControllerProvider's startActivity.
     */
    public void enterRoom(GiftLightsB gift) {
        UserForm userForm = new UserForm();
        userForm.user_id = gift.getSender_id();
        userForm.room_id = gift.getRoom_id();
        userForm.source = "gift_lights";
        Intent intent = new Intent("enterchatroom from chatroom");
        ControllerProvider.getInstance().startActivity(intent, userForm);
    }

    public void release() {

    }

}
