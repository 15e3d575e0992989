/*
 * A RequestView with one callback that receives loaded RoomsP data.
 */
package com.talvovan.voice.view;

import com.app.view.RequestView;
import com.app.model.protocol.RoomsP;

public interface RoomListView extends RequestView {
    void dataSuccess(RoomsP roomsP);
}
