/*
 * Runs the turntable game panel of a chat room. When the start image is tapped, the wheel's
 * applyImage callback calls tryStartGame, which for a host asks the presenter for a result;
 * showWinResult then stamps a successful result START and sends it through turntableListener.
 * Models passed to handleTurntableModel drive the screen: OPEN marks the game open, START spins
 * the wheel and runs the timers, and CLOSE tears everything down. gameRunning is shared by the
 * timers, tryStartGame and leaveGameIfRunning. initView must run before initListener, and
 * initListener before setSeats or handleTurntableModel, because gameTimer and seatAdapter are
 * created there.
 */
package com.app.lib.chatroom.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.ControllerProvider;
import com.app.view.BaseView2;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.SeatAdapter;
import com.app.lib.chatroom.presenter.RoomGamePresenter;
import com.app.lib.chatroom.view.TurntableGameView;
import com.app.lib.chatroom.view.TurntableWidgetView;
import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.WinP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.TurntableModelB;
import com.app.presenter.BasePresenter;
import com.app.widget.CoreWidget;
import com.app.widget.DialogHelper;

import java.util.List;

/**
 * Turntable game widget shown in a chat room.
 */
public class AdventuresWidget extends CoreWidget implements View.OnClickListener, TurntableGameView {

    /**
     * Values for gameType: a host may start a spin, while a guest only gets a toast from
     * tryStartGame.
     */
    public static final int TYPE_HOST = 1;
    public static final int TYPE_GUEST = 2;

    private ImageView introGameImage, introMinimizeImage, quitImage;
    private View gameLayout, explainLayout;
    private TextView goText;

    /**
     * Only controls whether the quit image shows, and is separate from gameType.
     */
    private boolean isHost = false;
    /**
     * Set true on each tick of gameTimer or countdownTimer and false when they finish, in
     * showWaiting and on CLOSE; while true, a host cannot start another spin.
     */
    private boolean gameRunning = false;

    private WheelSurfView wheel;
    private RecyclerView seatList;

    /**
     * Built when a START model arrives but shown only when resultTimer finishes.
     */
    private String winMessage = "";
    /**
     * In milliseconds, used both as the wheel's rotate time and as resultTimer's length, so the
     * winner text appears when the spin ends.
     */
    private int spinDuration = 6000;

    /**
     * gameTimer is created in initListener; resultTimer is null whenever no winner message is
     * pending.
     */
    public CountDownTimer gameTimer, resultTimer;

    private SeatAdapter seatAdapter;

    private RoomGamePresenter gamePresenter;
    private TextView explainText;

    private TurntableWidgetView turntableListener;
    private TurntableModelB currentGame;
    private List<LiveSeatB> seats;

    private int gameType;
    private ImageView animImage, startImage;
    private LinearLayout startLayout;
    private AnimationDrawable spinAnimation;
    private TextView timeText;
    /**
     * Set by an OPEN model and cleared by a CLOSE model.
     */
    public boolean gameIsOpen = false;

    /**
     * Replaced on each call to startCountdown, and null until the first one.
     */
    CountDownTimer countdownTimer;

    public AdventuresWidget(Context context) {
        super(context);
    }

    public AdventuresWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdventuresWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isGameOpen() {
        return gameIsOpen;
    }

    public void setGameIsOpen(boolean flag) {
        this.gameIsOpen = flag;
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public void setType(int t) {
        gameType = t;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.pop_room_turntable);

        introGameImage = (ImageView) findViewById(R.id.image_introduction_game);
        introMinimizeImage = (ImageView) findViewById(R.id.image_introduction_minimize);
        quitImage = (ImageView) findViewById(R.id.image_turntable_coles);

        gameLayout = findViewById(R.id.layout_game);
        explainLayout = findViewById(R.id.layout_explain);

        goText = (TextView) findViewById(R.id.txt_tuntable_go);

        wheel = (WheelSurfView) findViewById(R.id.wheelSurfView1);
        seatList = (RecyclerView) findViewById(R.id.recycle_send_user_avatar);

        explainText = (TextView) findViewById(R.id.txt_game_explain);
        animImage = (ImageView) findViewById(R.id.image);
        startImage = (ImageView) findViewById(R.id.img_gostart);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        timeText = (TextView) findViewById(R.id.txt_time);

        // The presenter gets this widget as its view, so its callbacks (showWinResult, the request
        // callbacks) land in this class.
        gamePresenter = new RoomGamePresenter(this);
    }

    @Override
    public void setWidgetView(BaseView2 view) {
        // The given view must implement TurntableWidgetView, or the cast throws; all forwarded
        // callbacks and outgoing models go through it.
        turntableListener = (TurntableWidgetView) view;
    }

    public void setHostOrAdministrators(boolean flag) {
        // Uses quitImage, so initView must have run first.
        isHost = flag;
        if (isHost) {
            quitImage.setVisibility(View.VISIBLE);
        } else {
            quitImage.setVisibility(View.GONE);
        }
    }

    public boolean isHost() {
        return isHost;
    }

    public void joinGame() {
        gamePresenter.startGame();
    }

    @Override
    public void onTurntableStart() {
        // The model carries only the OPEN action; onTurntableEnd below does the same with CLOSE.
        TurntableModelB modelB = new TurntableModelB();
        modelB.setAction(TurntableModelB.ActionType.OPEN.getVelue());
        turntableListener.sendTurntableWidget(modelB);
    }

    @Override
    public void onTurntableEnd() {
        TurntableModelB modelB = new TurntableModelB();
        modelB.setAction(TurntableModelB.ActionType.CLOSE.getVelue());
        turntableListener.sendTurntableWidget(modelB);
    }

    @Override
    public void showTurntableGame(TurntableGame game) {
        // Status 0 shows the waiting screen, status 1 shows a countdown of game.getTime() seconds,
        // and any other status changes nothing.
        if (game.getGame_status() == 0) {
            showWaiting();
        } else if (game.getGame_status() == 1) {
            showSpinAnimation();
            startCountdown(game.getTime());
        }
    }

    public void handleTurntableModel(TurntableModelB model) {
        if (model.getAction().equals(TurntableModelB.ActionType.CLOSE.getVelue())) {
            // CLOSE: resetGame hides the widget and drops a pending result. gameTimer.onFinish is
            // called directly to restore the start controls before cancel stops its ticks.
            resetGame();
            gameTimer.onFinish();
            gameTimer.cancel();
            if (countdownTimer != null) {
                countdownTimer.onFinish();
                countdownTimer.cancel();
            }
            // Passes 0 where the result timer passes the winner's user id.
            seatAdapter.setCurrentUserId(0);
            gameRunning = false;
            gameIsOpen = false;
            explainText.setText(getString(R.string.adw_game_begun));
            wheel.resetRotate();
        } else if (model.getAction().equals(TurntableModelB.ActionType.OPEN.getVelue())) {
            gameIsOpen = true;
            explainText.setText(getString(R.string.adw_game_begun));
        } else if (model.getAction().equals(TurntableModelB.ActionType.START.getVelue())) {
            // A START model with no user id above 0 is ignored.
            if (model.getUser_id() > 0) {
                // onFinish first resets the start controls and text; start then runs the 60-second
                // timer again.
                gameTimer.onFinish();
                gameTimer.start();
                gameRunning = true;

                // The wheel gets table_no plus one, while buildWinMessage takes the raw table_no:
                // for table_no 2 the wheel receives 3 and the message uses
                // turntable_game_win_msg_2.
                wheel.startRotate(model.getTable_no() + 1, spinDuration);

                currentGame = model;

                explainText.setText(getString(R.string.adw_in_game));
                winMessage = buildWinMessage(model.getUser_id(), model.getTable_no());

                startResultTimer();
            }
        }
    }

    public void showInGame() {
        explainText.setText(getString(R.string.adw_in_game));
    }

    public void startCountdown(int seconds) {
        // Multiplies seconds by 1000, so 30 gives a 30000 ms timer. The first tick comes at about
        // 29999 ms, and integer division shows "29s".
        countdownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                long sec = l / 1000;
                timeText.setText(sec + "s");
                startLayout.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                gameRunning = true;
            }

            @Override
            public void onFinish() {
                gameRunning = false;
                startLayout.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            }
        }.start();
    }

    public void showWaiting() {
        // Clears gameRunning, so a host can start a spin from this screen.
        gameRunning = false;
        setVisibility(View.VISIBLE);
        explainText.setText(getString(R.string.adw_start_over));
        startLayout.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        introGameImage.setOnClickListener(this);
        introMinimizeImage.setOnClickListener(this);
        quitImage.setOnClickListener(this);

        goText.setOnClickListener(this);
        setOnClickListener(this);
        startImage.setOnClickListener(this);

        // The seat avatars are laid out in a horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        seatList.setLayoutManager(layoutManager);

        seatAdapter = new SeatAdapter();
        seatList.setAdapter(seatAdapter);

        // Of the wheel callbacks, only applyImage does anything; it is what turns a tap on the
        // start image into tryStartGame.
        wheel.setRotateListener(new WidgetCallback() {
            @Override
            public void showMessage(int i, String s) {
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }

            @Override
            public void applyImage(ImageView imageView) {
                tryStartGame();
            }
        });

        // 60 seconds with one-second ticks. It is created here without being started and starts
        // only in the START branch of handleTurntableModel.
        gameTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                long sec = l / 1000;
                timeText.setText(sec + "s");
                startLayout.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                gameRunning = true;
            }

            @Override
            public void onFinish() {
                gameRunning = false;
                explainText.setText(getString(R.string.adw_start_over));
                startLayout.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            }
        };
    }

    private void tryStartGame() {
        // A host while no game is running asks the presenter for a result, and a guest gets a
        // toast; any other gameType, including the default 0, does nothing.
        if (gameType == TYPE_HOST) {
            if (gameRunning) {
                return;
            }

            gamePresenter.loadWinners();
        } else if (gameType == TYPE_GUEST) {
            Toast.makeText(getContext(), getString(R.string.adw_only_play), Toast.LENGTH_SHORT).show();
        }
    }

    public void updateGameState(int type, List<LiveSeatB> list) {
        // Seats are stored before the role is set, and both roles show the spinning animation.
        // Only a host who is not mid-game gets the start control.
        setSeats(list);
        setType(type);
        if (type == TYPE_HOST) {
            showSpinAnimation();
            if (gameRunning) {
                explainText.setText(R.string.adw_in_game);
            } else {
                startLayout.setVisibility(View.VISIBLE);
                explainText.setText(R.string.adw_start_over);
            }
        } else if (type == TYPE_GUEST) {
            showSpinAnimation();
            startLayout.setVisibility(View.GONE);
            explainText.setText(R.string.adw_only_play);
        }
    }

    private void showSpinAnimation() {
        // The drawable is loaded and started only when none is held. Repeat calls just make the
        // widget visible, and resetGame nulls it so the next call loads it again.
        if (spinAnimation == null) {
            spinAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.dzpanim);
            animImage.setImageDrawable(spinAnimation);
            spinAnimation.start();
        }

        setVisibility(View.VISIBLE);
    }

    private void resetGame() {
        animImage.clearAnimation();
        spinAnimation = null;
        setVisibility(View.GONE);
        // Cancelling and nulling resultTimer drops a pending winner message.
        if (resultTimer != null) {
            resultTimer.cancel();
            resultTimer = null;
        }
        if (countdownTimer != null) {
            // onFinish runs after cancel so the start layout comes back and gameRunning is
            // cleared.
            countdownTimer.cancel();
            countdownTimer.onFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A pause ends the countdown display and drops any pending winner message, while gameTimer
        // keeps running.
        if (countdownTimer != null) {
            countdownTimer.onFinish();
            countdownTimer.cancel();
        }
        if (resultTimer != null) {
            resultTimer.cancel();
            resultTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void setSeats(List<LiveSeatB> list) {
        // Kept for findSeatByUserId, and passed to seatAdapter, so initListener must have run
        // first.
        this.seats = list;
        seatAdapter.setSeats(this.seats);
    }

    @Override
    public void onClick(final View view) {
        // The widget itself is also registered as a click target, but it does nothing unless its
        // id matches one of these.
        int id = view.getId();
        //Show game instructions
        if (id == R.id.image_introduction_game) {
            explainLayout.setVisibility(View.VISIBLE);
            //minimize
        } else if (id == R.id.image_introduction_minimize) {
            resetGame();
            //Ask to leave the game
        } else if (id == R.id.image_turntable_coles) {
            showLeaveDialog();
            //Close game instructions
        } else if (id == R.id.txt_tuntable_go) {
            explainLayout.setVisibility(View.GONE);
            //Click on the image to start
        } else if (id == R.id.img_gostart) {
            // Hands the tap to the wheel, whose applyImage callback then leads to tryStartGame.
            wheel.performStartClick(startImage);
        }
    }

    @Override
    public void netUnable() {
        // This and the next request callbacks are forwarded to turntableListener unchanged.
        turntableListener.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        turntableListener.netUnablePrompt();
    }

    @Override
    public void startRequestData() {
        turntableListener.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        turntableListener.requestDataFinish();
    }

    @Override
    public void requestDataFail(String s) {
        turntableListener.requestDataFail(s);
    }

    @Override
    public void showToast(int resourceId) {
        turntableListener.showToast(resourceId);

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void showWinResult(WinP p) {
        // Status 0 stamps the returned win model START and sends it out; it is not applied locally
        // here. 1 toasts the server's reason, 2 opens the insufficient-gold prompt, 3 shows the
        // in-game text, and other values are ignored.
        if (p.getPlay_status() == 0) {
            TurntableModelB modelB = p.getWin();
            modelB.setAction(TurntableModelB.ActionType.START.getVelue());
            turntableListener.sendTurntableWidget(modelB);
        } else if (p.getPlay_status() == 1) {
            Toast.makeText(getContext(), p.getError_reason(), Toast.LENGTH_SHORT).show();
        } else if (p.getPlay_status() == 2) {
            ControllerProvider.getCoreController().showgoldInsufficient(getContext());
        } else if (p.getPlay_status() == 3) {
            explainText.setText(getString(R.string.adw_in_game));
        }
    }

    public void leaveGameIfRunning() {
        // stopGame is requested only while a game timer is ticking.
        if (gameRunning) {
            gamePresenter.stopGame();
        }
    }

    private void startResultTimer() {
        // Ticks do nothing. When it finishes, the winner's seat is marked and winMessage is shown,
        // unless resetGame or onPause cancelled it first.
        resultTimer = new CountDownTimer(spinDuration, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (currentGame != null) {
                    seatAdapter.setCurrentUserId(currentGame.getUser_id());
                    explainText.setText(winMessage);
                }
            }
        }.start();
    }

    public void showLeaveDialog() {
        // Only confirming the dialog acts, by asking the presenter to stop the game; cancel does
        // nothing.
        DialogHelper.getInstance().showRoomOutConfirmDialog(getContext(), getString(R.string.adw_out_game), getString(R.string.adw_game), getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm() {
                gamePresenter.stopGame();
            }

            @Override
            public void onResult(Object o) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Get seat by user ID
     */
    private LiveSeatB findSeatByUserId(int lookupId) {
        // Linear search returning the first seat with that user id, or null when seats is unset or
        // no seat matches.
        if (seats != null) {

            for (int i = 0; i < seats.size(); i++) {
                if (lookupId == seats.get(i).getUser_id()) {
                    return seats.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Building winning message
     */
    public String buildWinMessage(int userId, int type) {
        // Picks one of six messages by type 0 to 5 and puts the nickname in place of "#1#". For a
        // user not in seats, or any other type, it returns "", so the text after a spin is empty.
        LiveSeatB seat = findSeatByUserId(userId);

        if (seat != null) {

            if (type == 0) {
                return getString(R.string.turntable_game_win_msg_0).replace("#1#", seat.getNickname());
            } else if (type == 1) {
                return getString(R.string.turntable_game_win_msg_1).replace("#1#", seat.getNickname());
            } else if (type == 2) {
                return getString(R.string.turntable_game_win_msg_2).replace("#1#", seat.getNickname());
            } else if (type == 3) {
                return getString(R.string.turntable_game_win_msg_3).replace("#1#", seat.getNickname());
            } else if (type == 4) {
                return getString(R.string.turntable_game_win_msg_4).replace("#1#", seat.getNickname());
            } else if (type == 5) {
                return getString(R.string.turntable_game_win_msg_5).replace("#1#", seat.getNickname());
            }

        }

        return "";
    }

    @Override
    public void sendTurntableWidget(TurntableModelB modelB) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
