package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.model.protocol.NobilityP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.PeerageView;

/**
 * Presenter of the nobility screen: the peerage levels and the current user's peerage.
 */
public class NobilityPresenter extends ProtocolPresenter {
    private PeerageView view;

    public NobilityPresenter(PeerageView view) {
        super(view);
        this.view = view;
    }

    /**
     * Loads /api/peerages; the levels are handed on before the user's peerage, which is matched
     * against them.
     */
    public void loadPeerages() {
        view.startRequestData();
        ControllerProvider.getDataHelper().fetchNobility(new DataCallback<NobilityP>() {
            @Override
            public void dataCallback(NobilityP result) {
                // Finished before the checks, so the loading state ends on a failure too.
                view.requestDataFinish();
                // Both view calls happen only on success. A failure leaves the screen as it was,
                // with a toast only when a reason is given.
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        view.getPeeragesSuccess(result.getPeerages());
                        view.getPeeragesData(result.getUser_peerage());
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
}
