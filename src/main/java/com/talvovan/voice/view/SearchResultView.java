/*
 * Callbacks for search results, for an empty result, and for interest users and rooms, each
 * delivered as SearchResultB.
 */
package com.talvovan.voice.view;

import com.app.view.RequestView;
import com.app.model.protocol.bean.SearchResultB;

public interface SearchResultView extends RequestView {
    void getSuccess(SearchResultB resultB);

    void getEmpty();

    void getInterestUserSuccess(SearchResultB resultB);

    void getInterestRoomSuccess(SearchResultB resultB);
}
