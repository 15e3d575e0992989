/*
 * Pages through new-friend requests and lets the user agree to, refuse or clear them. lastPage
 * holds the most recent page reply, with the users of all earlier pages merged into its list.
 * reloadFirstPage resets it, and loadNextPage stops once the current page reaches the total. The
 * per-item actions update a single row through the view, and any failure with an error reason is
 * shown as a toast.
 */
package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.ItemGridView;

/**
 * Presenter for the paged new-friend requests: agree, refuse and remove.
 */
public class FriendListPresenter extends ProtocolPresenter {
    private ItemGridView view;
    private ServerApi serverApi;
    /**
     * Null means nothing is loaded yet; it is passed to fetchFriends to choose the next page.
     */
    private UserP lastPage;

    public FriendListPresenter(ItemGridView view) {
        super(view);
        this.view = view;
        serverApi = ControllerProvider.getDataHelper();
    }

    /**
     * Dropping lastPage starts over with the first page and discards the merged list.
     */
    public void reloadFirstPage() {
        lastPage = null;
        loadPage();
    }

    public void loadNextPage() {
        // Example: current_page 3 of total_page 3 shows the no-more-data toast and ends the
        // loading state without a request. With lastPage null a request is always sent.
        if (lastPage != null && lastPage.getCurrent_page() >= lastPage.getTotal_page()) {
            view.showToast(R.string.txt_data);
            view.requestDataFinish();
            return;
        }
        loadPage();
    }

    /**
     * New-friend requests only (/api/friends with new=1); each page is added to the ones before.
     */
    private void loadPage() {
        view.startRequestData();
        serverApi.fetchFriends(1, lastPage, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP result) {
                // Loading ends before the reply is checked, so the indicator also stops on
                // failures.
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        // Merging example: 20 users already held plus 20 new gives the view 40
                        // rows. If either list is null there is no merge, and the new page
                        // replaces what was shown.
                        if (lastPage != null && lastPage.getUsers() != null && result.getUsers() != null) {
                            lastPage.getUsers().addAll(result.getUsers());
                            result.setUsers(lastPage.getUsers());
                        }
                        // A failed reply leaves lastPage as it was, so the next call asks for the
                        // same page again.
                        lastPage = result;
                        view.dataChanged(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Agrees to the request of userId (/api/friends/agree); the row shows "agreed" (status 1).
     */
    public void applyItemChange(final int userId, final int position) {
        // The position is only passed back so the view can redraw that row.
        serverApi.acceptFriendRequest(userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (isDone(result)) {
                    view.changeItemUI(userId, position, 1);
                }
            }
        });
    }

    /**
     * Refuses the request of userId (/api/friends/refuse); the row shows "refused" (status 4).
     */
    public void clearItemNotice(final int userId, final int position) {
        serverApi.refuseFriendRequest(userId, new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP result) {
                if (isDone(result)) {
                    view.changeItemUI(userId, position, 4);
                }
            }
        });
    }

    /**
     * Clears the request of userId, or all requests for 0 (/api/friends/clear).
     */
    public void removeFriend(final int userId) {
        serverApi.clearFriendRequest(userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (isDone(result)) {
                    view.clearFrid(userId);
                }
            }
        });
    }

    /**
     * Returns true only for a reply that passes the base check and reports no error. Otherwise a
     * non-empty error_reason is shown as a toast and an empty one is silent.
     */
    private boolean isDone(BaseProtocol result) {
        if (checkCallbackData(result, true)) {
            if (result.isErrorNone()) {
                return true;
            }
            if (!TextUtils.isEmpty(result.getError_reason())) {
                view.showToast(result.getError_reason());
            }
        }
        return false;
    }
}
