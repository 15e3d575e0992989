/*
 * Lists rooms from RoomListPresenter in a pull-to-refresh list with an empty-state image.
 * setupViews attaches SimpleRoomListAdapter and loads the first page. Pull-down reloads the first
 * page, and pull-up loads the next. onRefresh redraws the adapter and shows the image only when
 * the presenter's room list is empty. requestDataFinish stops the refresh animation. Locked rooms
 * prompt for a password before entry, and entering a room passes a form to the core controller.
 */
package com.talvovan.voice.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseListFragment;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.SimpleRoomListAdapter;
import com.talvovan.voice.presenter.RoomListPresenter;
import com.talvovan.voice.view.RoomEnterView;

import java.lang.reflect.Field;

public class RelationListFragment extends BaseListFragment implements RoomEnterView {

    private ImageView emptyImage;
    private PullToRefreshListView listView;
    private ListView innerListView;
    RoomListPresenter presenter;
    private SimpleRoomListAdapter adapter;

    public static RelationListFragment newInstance() {
        Bundle args = new Bundle();
        RelationListFragment fragment = new RelationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floolw, container, false);
        initView(view);
        emptyImage = (ImageView) view.findViewById(R.id.image_not_room);
        listView = (PullToRefreshListView) view.findViewById(R.id.relation_list);
        // setupViews sets the adapter on this inner ListView, so onCreateView must run first.
        innerListView = listView.getRefreshableView();
        return view;
    }

    @Override
    protected void onDataRefresh() {

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        adapter = new SimpleRoomListAdapter(getContext(), presenter);
        innerListView.setAdapter(adapter);
        // Loads the first page at setup. From then on, refreshListener routes pull-down to
        // loadFirstRooms and pull-up to loadMoreRooms.
        presenter.loadFirstRooms();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // listView is used without a null check, so this needs onCreateView to have run.
        listView.onRefreshComplete();

    }


    @Override
    protected BasePresenter createPresenter() {
        // Built once and reused by later calls and by the adapter.
        if (presenter == null) {
            presenter = new RoomListPresenter(this);
        }
        return presenter;
    }

    /**
     * refresh listener
     **/
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadFirstRooms();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreRooms();
        }
    };

    @Override
    public void onRefresh() {
        // Redraws from the presenter's room list. For example, an empty list after loadFirstRooms
        // shows the image, while a single room hides it.
        adapter.notifyDataSetChanged();
        if (presenter.getRoomList().size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRoomLock(final int roomId, final int userId, final String channelName) {
        DialogHelper.getInstance().
                showNumberInputDialog(
                        getContext(),
                        getStringRes(R.string.find_room_locked),
                        getStringRes(R.string.find_please_password),
                        0,
                        getStringRes(R.string.find_cancel),
                        getStringRes(R.string.find_enter_room),
                        new DialogHelper.DialogActionListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onResult(Object text) {
                                if (!TextUtils.isEmpty(text.toString())) {
                                    presenter.enterRoom(roomId, userId, text.toString(), channelName, "interest");
                                } else {
                                    presenter.showToast2(RelationListFragment.this.getString(R.string.room_list_dialog_null));
                                }
                            }
                        }
                );
    }

    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {
        // Passes the room id, user id and channel to the core controller. Unlike FriendFragment,
        // the form carries no activity class.
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.user_id = user_id;
        userForm.channel_name = channel_name;
        ControllerProvider.getCoreController().gotoChatRoom(this, userForm);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sets the private child fragment manager field to null after detaching. If the field is
        // missing or cannot be set, a RuntimeException is thrown.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }
}
