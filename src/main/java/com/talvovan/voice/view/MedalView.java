/*
 * Callbacks for a medal list, for medalUp with a medal, for medalDown at a list position, and for
 * medal detail.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.MedalP;
import com.app.model.protocol.bean.MedalB;

public interface MedalView extends BaseView {
    void getMedalList(MedalP medalBList);

    void medalUp(MedalB medalB);

    void medalDown(int position);

    void getMedalDetail(MedalP medalP, MedalB medalB);
}
