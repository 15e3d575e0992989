/*
 * One callback that passes a CommomsResultP result for the view to show.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.CommomsResultP;

public interface CommonsView extends BaseView {
    void showCommons(CommomsResultP commomsResultP);
}
