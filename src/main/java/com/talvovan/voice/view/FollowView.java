/*
 * Callbacks for a loaded follower list and for unfollowing or following the user at a list
 * position.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.FollowerP;

public interface FollowView extends BaseView {
    void dataSucceed(FollowerP followerP);

    void followCancel(int position);

    void followUser(int position);
}
