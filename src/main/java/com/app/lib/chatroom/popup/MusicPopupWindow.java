/*
 * A room music-player popup with two panels: a collapsed rotating-disc panel (rotatingLayout) and
 * an expanded control panel (playLayout) holding play, next, menu, close and a volume SeekBar.
 * Taps switch between the panels with a 1500-pixel horizontal slide. The slide runs in the other
 * direction when the language is Arabic. The shared isSlidingIn flag tells the animation listeners
 * which panel to leave visible when a slide ends. Playback calls go to the MusicPlayer singleton,
 * while callers push state back in through setPlaying, setProgress, setMusic and updateMusicName.
 * resetPlayer collapses the popup and shows it again below the stored anchor view.
 */
package com.app.lib.chatroom.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.activity.MusicLibraryActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Music;
import com.app.multilingual.LanguageManager;
import com.app.player.MusicPlayer;
import com.app.views.MusicCycleView;

/**
 * 直播间歌曲弹窗
 */
public class MusicPopupWindow extends PopupWindow implements OnClickListener{
	/**
	 * music must be non-null when the constructor runs, because updateMusicName reads its name
	 * there.
	 */
	private Activity activity = null;
	private Music music = null;
	private ImageView  cycleIcon,playIcon;
	private View rotatingLayout,playLayout;
	/**
	 * The next two fields hold the content's natural size, measured once in the constructor and
	 * used by showAboveView.
	 */
	private int popupHeight;
	private int popupWidth;
	/**
	 * Direction of the most recent slide: true means playLayout should end visible, false means it
	 * should end hidden with the disc panel shown.
	 */
	private boolean isSlidingIn = true;
	private SeekBar seekBar;
	private MusicCycleView discView;
	TextView musicNameText;
	private View anchorView = null;
	public MusicPopupWindow(Activity activity, View anchorView, Music music) {

		this.activity = activity;
		this.music = music;
		if (this.anchorView != null) {
			this.anchorView = null;
		}
		this.anchorView = anchorView;
		View view  ;
		// Arabic uses its own layout; the views are looked up by the same ids in both layouts.
		if (LanguageManager.getInstance().isArabic()){
		 view = LayoutInflater.from(activity).inflate(R.layout.ar_pop_room_music, null);
		}else
		{
		 view = LayoutInflater.from(activity).inflate(R.layout.pop_room_music, null);

		}
		ImageView closeIcon = (ImageView) view.findViewById(R.id.icon_close_music);
		cycleIcon = (ImageView) view.findViewById(R.id.icon_bycle_pop);
		ImageView volumeIcon = (ImageView) view.findViewById(R.id.icon_music_voice);
		playIcon = (ImageView) view.findViewById(R.id.icon_play_music);
		musicNameText = (TextView) view.findViewById(R.id.txt_music_name);
		seekBar = (SeekBar)view.findViewById(R.id.seekBar);
		discView = (MusicCycleView)view.findViewById(R.id.icon_music_disc);
		// The disc starts rotating as soon as the popup is built, before it is shown.
		startDisc();
		initSeekBar();
		updateMusicName();
		ImageView nextIcon = (ImageView) view.findViewById(R.id.icon_next_music);
		ImageView menuIcon = (ImageView) view.findViewById(R.id.icon_music_menu);
		rotatingLayout = view.findViewById(R.id.layout_rotating_music);
		playLayout = view.findViewById(R.id.layout_play_music);
		closeIcon.setOnClickListener(this);
		cycleIcon.setOnClickListener(this);
		volumeIcon.setOnClickListener(this);
		playIcon.setOnClickListener(this);
		nextIcon.setOnClickListener(this);
		menuIcon.setOnClickListener(this);
		rotatingLayout.setOnClickListener(this);
		setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// UNSPECIFIED lets the content take its natural size without a parent. Without this,
		// popupHeight and popupWidth would stay 0 and showAboveView would misplace the popup.
		view.measure(View.MeasureSpec.UNSPECIFIED,View. MeasureSpec.UNSPECIFIED);
		popupHeight= view.getMeasuredHeight();
		popupWidth= view.getMeasuredWidth();
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				dismiss();
			}
		});

	}

	public void startDisc(){
		discView.startRotate();
	}
	public void pauseDisc(){
		discView.stopRotate();
	}
	
	private void initSeekBar(){
		// The bar starts at the player's current volume, so its range is assumed to match
		// MusicPlayer's volume scale.
		seekBar.setProgress(MusicPlayer.getInstance().getVolume());
		seekBar.setOnSeekBarChangeListener(seekBarListener);
	}
	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Volume is applied only when the drag ends, not on every progress change.
			MusicPlayer.getInstance().setVolume(seekBar.getProgress());
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		}
	};

	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.icon_close_music) {
			// Only when showing: closing hides the popup and stops playback together.
			if(isShowing()) {
				dismiss();
				MusicPlayer.getInstance().stop();
			}
		} else if (id == R.id.icon_bycle_pop) {
			// Collapse: playLayout slides from 0 to +1500 px (or −1500 px for Arabic) over 1000
			// ms. animatorListener then hides it and shows the disc panel, because isSlidingIn is
			// now false.
			isSlidingIn = false;
			ObjectAnimator slideAnimator = null;
			if (LanguageManager.getInstance().isArabic()){
				slideAnimator= ObjectAnimator
						.ofFloat(playLayout, "translationX", 0, -1500f);
			}else {
				slideAnimator= ObjectAnimator
						.ofFloat(playLayout, "translationX", 0, 1500f);

			}
			slideAnimator.setDuration(1000);
			slideAnimator.addListener(animatorListener);
			slideAnimator.start();
		} else if (id == R.id.icon_music_voice) {

		} else if (id == R.id.icon_play_music) {
			// Toggles playback only; playIcon's selected state is left to setPlaying.
			if(MusicPlayer.getInstance().isPlaying()){
				MusicPlayer.getInstance().pause();
			}else{
				MusicPlayer.getInstance().resume();
			}

		} else if (id == R.id.icon_next_music) {
			if( null != discView){
			discView.stopRotate();
			}
			MusicPlayer.getInstance().playNext();

		} else if (id == R.id.icon_music_menu) {

				// Collapses the panel the same way a tap on the cycle icon does, then opens the
				// music library from RuntimeData's current activity.
				cycleIcon.performClick();
				Intent intent = new Intent();
				intent.setClass(RuntimeData.getInstance().getCurrentActivity(), MusicLibraryActivity.class);
				RuntimeData.getInstance().getCurrentActivity().startActivity(intent);

		} else if (id == R.id.layout_rotating_music) {
				// Expand: the disc panel is hidden and playLayout is shown first, then it slides
				// from ±1500 px back to 0. playIcon is synced with the player's state here because
				// the panel becomes visible.
				isSlidingIn = true;
				rotatingLayout.setVisibility(View.GONE);
				playLayout.setVisibility(View.VISIBLE);
				ObjectAnimator showAnimator = null;
			if (LanguageManager.getInstance().isArabic()){
				showAnimator = ObjectAnimator
						.ofFloat(playLayout, "translationX", -1500,0f);
			}else {
				showAnimator = ObjectAnimator
						.ofFloat(playLayout, "translationX", 1500,0f);

			}

				showAnimator.setDuration(1000);
				showAnimator.addListener(animatorListener);
				showAnimator.start();
				if (MusicPlayer.getInstance().isPlaying()) {
					playIcon.setSelected(true);
				} else {
					playIcon.setSelected(false);
				}
		}
	}


	/**
	 * Used by the ObjectAnimator slides; it does the same end-of-slide work as
	 * slideAnimationListener does for slideOut's view animation.
	 */
	private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			if (isSlidingIn) {
				playLayout.setVisibility(View.VISIBLE);
			} else {
				playLayout.setVisibility(View.GONE);
				rotatingLayout.setVisibility(View.VISIBLE);
				discView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * 设置play
	 */
	public void setPlaying(boolean isPlaying){
		playIcon.setSelected(isPlaying);
	}
	public SeekBar getSeekBar(){
		return seekBar;
	}
	
	/**
	 * Only stores the track; the shown name changes when updateMusicName is called.
	 */
	public void setMusic(Music music){
		this.music = music;
	}
	public Music getMusic(){
		return music;
	}
	public void setProgress(int progress){
		seekBar.setProgress(progress);
	}
	/**
	 * 更新歌名
	 */
	public void updateMusicName(){
		musicNameText.setText(music.getName());
	}


	/**
	 * 重置
	 */
	public void resetPlayer(){
		// Returns to the collapsed state with the volume bar resynced, then shows the popup again
		// at the stored anchor. From API 17, where Activity.isDestroyed exists, it is skipped for
		// a destroyed activity.
		rotatingLayout.setVisibility(View.VISIBLE);
		playLayout.setVisibility(View.GONE);
		setProgress(MusicPlayer.getInstance().getVolume());
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (anchorView != null && !activity.isDestroyed()) {
				showAtAnchor(anchorView);
			}
		} else {
			if (anchorView != null) {
				showAtAnchor(anchorView);
			}
		}
	}
	
	private Animation.AnimationListener slideAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if (isSlidingIn) {
				playLayout.setVisibility(View.VISIBLE);
			} else {	
				playLayout.setVisibility(View.GONE);
				rotatingLayout.setVisibility(View.VISIBLE);
				discView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Has an effect only when there is an anchor and the control panel is visible. It plays the
	 * anim_translate_out resource with a linear interpolator, and when that ends
	 * slideAnimationListener leaves the disc panel shown.
	 */
	public void slideOut() {
		if (anchorView != null) {
			if (playLayout.getVisibility() == View.VISIBLE) {
				isSlidingIn = false;
				Animation slideAnimationOut = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_translate_out);
				slideAnimationOut.setInterpolator(new LinearInterpolator());
				slideAnimationOut.setAnimationListener(slideAnimationListener);
				playLayout.startAnimation(slideAnimationOut);
			}
		}
	}
	
	public void showAtAnchor(View anchorView) {
		// On API 24 only, the popup is placed with window coordinates just below the anchor.
		// Example: an anchor at window y 200 with height 120 gives y 320, at x 0. Other versions
		// use showAsDropDown.
		if (Build.VERSION.SDK_INT == 24) {
			int[] location = new int[2];
			anchorView.getLocationInWindow(location);
			int y = location[1] + anchorView.getHeight() + 0;
			showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, y);
		}else {
			showAsDropDown(anchorView);
		}
	}
	
	public void showAboveView(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Centres the popup horizontally over parent and puts its bottom at parent's top. Example:
		// parent at screen x 100 and y 800 with width 200, popup 300×240: left = 100 + 100 − 150 =
		// 50, top = 800 − 240 = 560.
		int mLeft = location[0] + parent.getWidth() / 2 - popupWidth / 2;
		int mTop = location[1] - popupHeight;
		showAtLocation(parent, Gravity.NO_GRAVITY, mLeft, mTop);
	}
	
	public void resetDisc(){
		discView.stopRotate();
	}
}
