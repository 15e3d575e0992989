/*
 * Callbacks that deliver one NobilityB record, a list of NobilityB records, and NobilityP product
 * data to the view.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.NobilityP;
import com.app.model.protocol.bean.NobilityB;

import java.util.List;

public interface PeerageView extends BaseView {
    void getPeeragesData(NobilityB nobilityP);

    void getPeeragesSuccess(List<NobilityB> nobilityBList);

    void getProductData(NobilityP nobilityP);
}
