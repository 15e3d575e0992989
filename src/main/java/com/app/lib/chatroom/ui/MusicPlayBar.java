/*
 * Chat-room music bar that mirrors the shared MusicPlayer singleton. After start() registers it as
 * a player listener, it shows the track name, the elapsed and total time and the play state. It
 * sends play/pause, next, seeks and volume changes back to the player. A local role-change
 * broadcast turns playback and the play button on or off as the user's permissions, seat or mic
 * change. Track and play-state events are passed on to an optional PlayerStateListener. The
 * constructor registers the broadcast receiver; release() unregisters it and detaches the bar from
 * the player.
 */
package com.app.lib.chatroom.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserRoleForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.PlayerStateListener;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.util.DisplayUtil;
import com.app.utils.MusicScanner;
import com.io.agoralib.MusicPlayerListener;

/**
 * @Description: Music player view in chat-panel
 */
public class MusicPlayBar implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MusicPlayerListener {

    private View container;
    private View musicView;
    private View volumeView;

    private ImageView playButton;
    private ImageView nextButton;
    private ImageView volumeButton;

    private TextView nameText;
    private TextView playTimeText;
    private TextView totalTimeText;
    private TextView reportText;

    private SeekBar progressBar;
    private SeekBar volumeSeekBar;

    private PopupWindow volumePopup;

    private PlayerStateListener listener;
    private Context context;

    private RoleChangeReceiver roleReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Local broadcast action whose intent carries a UserRoleForm in the extra "param". Senders
     * must use the same string.
     */
    private static final String ACTION_USER_ROLE_CHANGE = "action.user.role.change";

    public MusicPlayBar(Context context, View container) {
        this.context = context;
        initViews(container);
        this.container = container;
        broadcastManager = LocalBroadcastManager.getInstance(context);

        IntentFilter roleFilter = new IntentFilter(ACTION_USER_ROLE_CHANGE);
        roleReceiver = new RoleChangeReceiver();
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach the receiver. It stays registered until release().
        broadcastManager.registerReceiver(roleReceiver, roleFilter);
    }

    private void initViews(View container) {
        musicView = container.findViewById(R.id.view_music_play);
        progressBar = (SeekBar) container.findViewById(R.id.sb_play_bar);
        nextButton = (ImageView) container.findViewById(R.id.iv_play_bar_next);
        playButton = (ImageView) container.findViewById(R.id.iv_play_bar_play);
        nameText = (TextView) container.findViewById(R.id.tv_music_name);
        playTimeText = (TextView) container.findViewById(R.id.tv_music_play_time);
        totalTimeText = (TextView) container.findViewById(R.id.tv_music_total_time);
        reportText = (TextView) container.findViewById(R.id.tv_music_report);
        volumeButton = (ImageView) container.findViewById(R.id.img_volume);

        // The popup must be built before bindListeners runs. Its layout supplies volumeSeekBar,
        // which bindListeners dereferences.
        initVolumePopup();
        bindListeners();
    }

    public void start() {
        // Makes sure the engine exists before playback is enabled and before this bar starts to
        // receive events.
        MusicPlayer.getInstance().ensureEngine();
        MusicPlayer.getInstance().setEnabled(true);
        MusicPlayer.getInstance().addListener(this);
        // If a track is already loaded, onChange replays its state and shows the bar. Otherwise
        // the bar stays hidden until the player reports a track.
        if (MusicPlayer.getInstance().getCurrentMusic() != null) {
            onChange(MusicPlayer.getInstance().getCurrentMusic());
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        reportText.setOnClickListener(this);

        volumeSeekBar.setOnSeekBarChangeListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {

        // All four clickable views share this listener, so the action is chosen by view id.
        int id = view.getId();
        if (id == R.id.iv_play_bar_play) {
            MusicPlayer.getInstance().togglePlayPause();

        } else if (id == R.id.iv_play_bar_next) {
            MusicPlayer.getInstance().playNext();

        } else if (id == R.id.img_volume) {
            toggleVolume();

        } else if (id == R.id.tv_music_report) {
            if (MusicPlayer.getInstance().getCurrentMusic() != null) {
                // Opens the complaint page for the current track. The tap is ignored when nothing
                // is loaded.
                ControllerProvider.getCoreController().openWeex("url://m/complaints?music_id=" + MusicPlayer.getInstance().getCurrentMusic().getId());
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Runs for user drags and also for programmatic setProgress from onPublish, so the elapsed
        // label follows playback either way.
        if (seekBar == progressBar) {
            playTimeText.setText(MusicScanner.formatTime(seekBar.getProgress()));

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek and the volume change are sent only when the finger lifts, not on every step
        // while dragging.
        if (seekBar == progressBar) {
            MusicPlayer.getInstance().seekTo(seekBar.getProgress());

        } else if (seekBar == volumeSeekBar) {
            MusicPlayer.getInstance().setVolume(seekBar.getProgress());
        }
    }

    @Override
    public void onChange(Object obj) {
        // The player passes a Music object, so any other type throws here.
        Music music = (Music) obj;
        progressBar.setSecondaryProgress(0);
        // The maximum becomes the track duration and the progress the current position, in the
        // units the player uses; both are cast to int.
        progressBar.setMax((int) music.getDuration());
        progressBar.setProgress((int) MusicPlayer.getInstance().getPosition());

        nameText.setText(music.getName());

        playTimeText.setText(MusicScanner.formatTime(MusicPlayer.getInstance().getPosition()));
        totalTimeText.setText(MusicScanner.formatTime(music.getDuration()));

        // Matches the button to the player's real state, because a new track may arrive while
        // playback is paused.
        if (MusicPlayer.getInstance().isPlaying()) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }

        if (listener != null) {
            listener.onChange(music);
        }

        // A track change also makes the bar visible if it was hidden by stopPlay or by start().
        show();
    }

    @Override
    public void onPlayerStart() {
        playButton.setSelected(true);
        if (listener != null) {
            listener.onPlayerStart();
        }
    }

    @Override
    public void onPlayerPause() {
        playButton.setSelected(false);
        if (listener != null) {
            listener.onPlayerPause();
        }
    }

    @Override
    public void onPublish(int position) {
        progressBar.setProgress(position);
    }

    private void toggleVolume() {
        // A second tap on the volume icon closes the popup when it is open.
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        } else {
            if (volumePopup == null) {
                initVolumePopup();
            }
            if (volumeSeekBar != null) {
                // The slider is set to the player's current volume before each display, so changes
                // made elsewhere show up.
                volumeSeekBar.setProgress(MusicPlayer.getInstance().getVolume());
            }
            // Shown at the bottom of the window and raised 60 dp. musicView only supplies the
            // window token.
            volumePopup.showAtLocation(musicView, Gravity.BOTTOM, 0, (int) DisplayUtil.dpToPx(context, 60.0f));
        }
    }

    private void initVolumePopup() {
        volumeView = View.inflate(context, R.layout.pop_music_volume, null);
        volumeSeekBar = (SeekBar) volumeView.findViewById(R.id.seek_volume);

        volumePopup = new PopupWindow(volumeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        volumePopup.setFocusable(true);
        volumePopup.setTouchable(true);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        volumePopup.setBackgroundDrawable(new BitmapDrawable());
        volumePopup.setOutsideTouchable(true);
        volumePopup.setAnimationStyle(R.style.animation_camera_pop_menu);

    }

    public void setListener(PlayerStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void stopPlay() {
        // Hides the whole bar when playback stops. The next onChange or show() makes it visible
        // again.
        container.setVisibility(View.GONE);
    }

    private void showRoleToast(int resId) {
        if (listener != null) {
            listener.userRoleChangeToast(resId);
        }
    }

    public void release() {
        // Must be called when the bar goes away. It detaches the bar from the singleton player and
        // unregisters the local receiver.
        MusicPlayer.getInstance().removeListener(this);
        broadcastManager.unregisterReceiver(roleReceiver);
        roleReceiver = null;
    }

    class RoleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(ACTION_USER_ROLE_CHANGE)) {
                UserRoleForm userRoleForm = (UserRoleForm) intent.getSerializableExtra("param");
                // Each role state sets the play button's clickability and MusicPlayer's enabled
                // flag together. Only the power on/off and leave-room states show a toast through
                // the listener. States not listed here change nothing.
                if (userRoleForm.getRolestate() == UserRoleForm.STATE_CLOSE_MUSIC_POWER) {
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);
                    showRoleToast(R.string.String_user_music_power_close);

                } else if (userRoleForm.getRolestate() == UserRoleForm.STATE_OPEN_MUSIC_POWER) {
                    playButton.setClickable(true);
                    MusicPlayer.getInstance().setEnabled(true);
                    showRoleToast(R.string.String_user_music_power_open);

                } else if (userRoleForm.getRolestate() == UserRoleForm.STATE_LEAVE_ROOM) {
                    playButton.setClickable(false);
                    showRoleToast(R.string.String_user_leaveroom_exit);
                    MusicPlayer.getInstance().setEnabled(false);

                } else if (userRoleForm.getRolestate() == UserRoleForm.STATE_LEAVE_SEAT) {
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);

                } else if (userRoleForm.getRolestate() == UserRoleForm.STATE_MUTE_MIC) {
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);
                } else if (userRoleForm.getRolestate() == UserRoleForm.STATE_OPEN_MIC) {
                    playButton.setClickable(true);
                    MusicPlayer.getInstance().setEnabled(true);

                } else if (userRoleForm.getRolestate() == UserRoleForm.STATE_SEAT_CLOSE) {
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);

                }
            }
        }
    }
}
