package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MedalP;
import com.app.model.protocol.bean.MedalB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.MedalView;

/**
 * Presenter of the medal wall: the list, one medal's levels, wearing and taking off.
 */
public class MedalPresenter extends ProtocolPresenter {
    private MedalView view;
    private ServerApi serverApi;

    public MedalPresenter(MedalView view) {
        super(view);
        this.view = view;
        serverApi = ControllerProvider.getDataHelper();
    }

    /**
     * Medals of user uid, or of the current user for 0 (/api/user_medals).
     */
    public void loadMedalList(int uid) {
        // Only the list shows a loading state; detail, wear and take-off requests run without one.
        view.startRequestData();
        serverApi.fetchMedals(uid, new DataCallback<MedalP>() {
            @Override
            public void dataCallback(MedalP result) {
                view.requestDataFinish();
                if (isDone(result)) {
                    view.getMedalList(result);
                }
            }
        });
    }

    /**
     * The levels of the medal's type (/api/user_medals/detail).
     */
    public void loadMedalDetail(final MedalB medal) {
        // Asks by the medal's type, not its id. The same MedalB is handed back so the view knows
        // which medal the levels belong to.
        serverApi.fetchUserMedals(medal.getType(), new DataCallback<MedalP>() {
            @Override
            public void dataCallback(MedalP result) {
                if (isDone(result)) {
                    view.getMedalDetail(result, medal);
                }
            }
        });
    }

    /**
     * Wears the medal in slot position (/api/user_medals/up with id = slot and the medal's type).
     */
    public void upgradeMedal(int position, final MedalB medal) {
        // position is the slot sent as id, not an index into the list. The view is told with the
        // medal, not the slot.
        serverApi.wearMedal(position, medal.getType(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (isDone(result)) {
                    view.medalUp(medal);
                }
            }
        });
    }

    /**
     * Takes off the medal worn in slot position (/api/user_medals/down with id = slot).
     */
    public void downgradeMedal(final int position) {
        serverApi.takeOffMedal(position, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (isDone(result)) {
                    // Only the slot is passed back, as taking off carries no medal.
                    view.medalDown(position);
                }
            }
        });
    }

    /**
     * False for any failure. A server error with a reason is shown as a toast.
     */
    private boolean isDone(BaseProtocol result) {
        if (checkCallbackData(result, true)) {
            if (result.isErrorNone()) {
                return true;
            }
            if (!TextUtils.isEmpty(result.getError_reason())) {
                view.showToast(result.getError_reason());
            }
        }
        return false;
    }
}
