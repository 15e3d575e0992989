/*
 * Callbacks for room labels, for full and filtered RoomsP lists, for a user rank, for a retry hook
 * and for an empty state.
 */
package com.talvovan.voice.view;

import com.app.view.RequestView;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.UserRankP;
import com.app.model.protocol.bean.RoomLabels;

import java.util.List;

public interface RoomLabelsView extends RequestView {
    void showRoomLabels(List<RoomLabels> list);
    void showRoomList(RoomsP p);
    void showFilteredRooms(RoomsP p);
    void showUserRank(UserRankP userRankP);
    void onRetry();
    void showEmpty();
}
