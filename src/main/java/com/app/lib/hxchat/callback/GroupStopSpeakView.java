/*
 * BaseView2 callbacks for loaded data and for a successful stop-speak applied to everyone.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView2;

public interface GroupStopSpeakView extends BaseView2 {
    void getDataSucess();

    void allStopSpeakSucess();
}
