/*
 * A single callback that delivers a fetched Agora configuration object to the view.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.AgoraConfigP;

public interface AgoraConfigView extends BaseView {

    void getAgoraConfigSuccess(AgoraConfigP agoraConfigP);
}
