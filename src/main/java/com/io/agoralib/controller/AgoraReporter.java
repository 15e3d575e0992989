package com.io.agoralib.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.controller.AppCore;
import com.app.controller.ControllerProvider;
import com.app.controller.FormNavigator;
import com.app.controller.ManagerLocator;
import com.app.form.UserForm;
import com.app.model.AppConfig;
import com.app.model.FRuntimeData;
import com.app.model.form.Form;
import com.io.agoralib.InviteDispatcher;

/**
 * Base of ControllerProvider: the start of the app's core (init), and calls the screens make on
 * the core controller.
 */
public class AgoraReporter {

    private static AgoraReporter instance;

    /**
     * Created lazily. synchronized makes concurrent callers get the same instance.
     */
    public static synchronized AgoraReporter getInstance() {
        if (instance == null) {
            instance = new AgoraReporter();
        }
        return instance;
    }

    /**
     * Called once from Application.onCreate with the filled-in config: sets up the app core
     * (config, event handler, runtime data) and registers the core controller for incoming calls.
     */
    public void init(Application application, AppConfig config, FRuntimeData runtimeData) {
        AppCore appCore = ManagerLocator.getAppCore();
        appCore.initConfig(application, config);
        appCore.initRuntime(application, config, runtimeData);
        // The core controller becomes the receiver of incoming call invitations, through
        // CallInviteListener.
        InviteDispatcher.getInstance().setCallListener(ControllerProvider.getCoreController());
    }

    // ------------------------------------------------ the core controller, as the screens use it

    public void openWeex(String url) {
        // Each call looks the core controller up again, so these methods follow whatever
        // ControllerProvider returns at that moment.
        ControllerProvider.getCoreController().openWeex(url);
    }

    public FormNavigator getIjumpControllerImpl() {
        return ControllerProvider.getCoreController().getIjumpControllerImpl();
    }

    public void showgoldInsufficient(Context context) {
        ControllerProvider.getCoreController().showgoldInsufficient(context);
    }

    public void getUserDetailP() {
        ControllerProvider.getCoreController().getUserDetailP();
    }

    public void gotoChatRoom(UserForm userForm, boolean isRoomOwner, CoreActivity activity) {
        ControllerProvider.getCoreController().gotoChatRoom(userForm, isRoomOwner, activity);
    }

    public void startActivity(Intent intent, Form form) {
        ControllerProvider.getCoreController().startActivity(intent, form);
    }
}
