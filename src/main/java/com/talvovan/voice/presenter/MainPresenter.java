/*
 * Sends the home screen's start-up requests: user detail, global unread count, sign-in state, the
 * report of the daily sign-in, the chat account and the room themes. Each reply passes the same
 * quiet isDone check and is then handed to its MainView callback, except the themes, which are
 * stored in FRuntimeData. None of these requests touch the loading indicator, and none report
 * errors to the user.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.FRuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.SignInP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.MainView;

/**
 * Presenter of the home screen's start-up requests: the user, the unread state, the daily
 * sign-in, the chat account and the room themes.
 */
public class MainPresenter extends ProtocolPresenter {
    private MainView view;
    private ServerApi serverApi;

    public MainPresenter(MainView view) {
        super(view);
        this.view = view;
        // All requests go through the one data helper fetched here.
        serverApi = ControllerProvider.getDataHelper();
    }

    /**
     * /api/users/detail of the current user.
     */
    public void getUserInfo() {
        serverApi.fetchUserDetail(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP result) {
                if (isDone(result)) {
                    view.getUserInfoSuccess(result);
                }
            }
        });
    }

    /**
     * /api/chats/global_unread_num
     */
    public void getUnreadMessage() {
        serverApi.fetchGlobalUnreadCount(new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP result) {
                if (isDone(result)) {
                    // A count above 0 shows the dot; 0 hides it.
                    view.UnreadMessage(result.getUnread_num() > 0);
                }
            }
        });
    }

    /**
     * /api/users/is_sign_in
     */
    public void getUsersIsSignIn() {
        serverApi.getSignInInfo(new DataCallback<SignInP>() {
            @Override
            public void dataCallback(SignInP result) {
                if (isDone(result)) {
                    view.getUsersIsSignIn(result);
                }
            }
        });
    }

    /**
     * /api/users/sign_in
     */
    public void signInReport() {
        serverApi.signIn(new DataCallback<SignInP>() {
            @Override
            public void dataCallback(SignInP result) {
                if (isDone(result)) {
                    // The reply goes back to the sign-in dialog to show the outcome.
                    view.signInReportSuccess(result);
                }
            }
        });
    }

    /**
     * /api/users/emchat: the chat account (id and im_password) of the current user.
     */
    public void registerHX() {
        // Despite the method name, this fetches the chat account that registerHXSuccess uses.
        serverApi.login(new DataCallback<LoginRegistP>() {
            @Override
            public void dataCallback(LoginRegistP result) {
                if (isDone(result)) {
                    view.registerHXSuccess(result);
                }
            }
        });
    }

    /**
     * /api/room_themes: kept for the rooms' theme strip, as the theme shop keeps it after a
     * purchase.
     */
    public void loadRoomThemes() {
        serverApi.fetchRoomThemes(new DataCallback<ThemeP>() {
            @Override
            public void dataCallback(ThemeP result) {
                if (isDone(result)) {
                    // There is no view callback for this; the themes are only stored for later
                    // use.
                    FRuntimeData.getInstance().setThemeP(result);
                }
            }
        });
    }

    /**
     * Passes false to checkCallbackData and shows no error_reason, unlike the other presenters, so
     * a failed start-up request just leaves its part of the screen unchanged.
     */
    private boolean isDone(BaseProtocol result) {
        return checkCallbackData(result, false) && result.isErrorNone();
    }
}
