/*
 * Shows a pull-to-refresh list of rooms and opens a room when one is chosen. onCreateView finds
 * the list and the empty image. initData attaches a RoomListAdapter built on the RoomListPresenter
 * and loads the first rooms; after that, pull-down reloads and pull-up loads the next page. The
 * presenter answers through onRefresh, which redraws and shows the empty image when there are no
 * rooms, and through requestDataFinish, which stops the spinner. Locked rooms ask for a password
 * before the presenter enters them, and enterRoomView hands the chosen room to the core
 * controller.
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

import com.app.fragment.BaseListFragment;
import com.app.form.UserForm;
import com.app.controller.ControllerProvider;
import com.app.presenter.BasePresenter;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.RoomListAdapter;
import com.talvovan.voice.presenter.RoomListPresenter;
import com.talvovan.voice.view.RoomEnterView;

import java.lang.reflect.Field;

/**
 * 关注
 */

public class InterestFragment extends BaseListFragment implements RoomEnterView {
    private PullToRefreshListView relationList;
    private ImageView emptyImage;

    private ListView listView;
    private RoomListAdapter adapter;

    /**
     * Assigned only in getPresenter. initData, the adapter and the listener read it directly.
     */
    RoomListPresenter presenter;

    public static InterestFragment newInstance() {
        Bundle args = new Bundle();
        InterestFragment fragment = new InterestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floolw, container, false);
        setRootView(view);
        emptyImage = (ImageView) view.findViewById(R.id.image_not_room);
        relationList = (PullToRefreshListView) view.findViewById(R.id.relation_list);
        // The inner ListView receives the adapter in initData, so the views found here must exist
        // before initData runs.
        listView =  relationList.getRefreshableView();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Depends on onCreateView having set listView and on getPresenter having created
        // presenter. The first load starts right after the adapter is attached.
        adapter = new RoomListAdapter(getContext(), presenter);
        listView.setAdapter(adapter);
        presenter.reloadRooms();
        // BOTH enables pull-down reload and pull-up paging through refreshListener.
        relationList.setMode(PullToRefreshBase.Mode.BOTH);
        relationList.setOnRefreshListener(refreshListener);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        relationList.onRefreshComplete();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily creates the presenter once and returns it on every later call.
        if (null == presenter)
            presenter = new RoomListPresenter(this);
        return presenter;
    }

    @Override
    protected void lazyLoad() {
    }


    @Override
    public void onRefresh() {
        // The room count is read from the presenter after the redraw. Any room hides the empty
        // image, and zero rooms shows it.
        adapter.notifyDataSetChanged();
        if (presenter.getRoomList().size() > 0){
            emptyImage.setVisibility(View.GONE);
        }else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRoomLock(final int roomId, final int userId, final String channel) {
        // Numeric password dialog for a locked room. A non-empty entry goes to the presenter
        // tagged "interest", and an empty one only shows a toast.
        DialogHelper.getInstance().showNumberInputDialog(getContext(),
                getResString(R.string.find_room_locked),
                getResString(R.string.find_please_password),
                0,
                getResString(R.string.find_cancel),
                getResString(R.string.find_enter_room),
                new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object object) {
                        //点击操作
                        if (!TextUtils.isEmpty(object.toString())){
                            presenter.enterRoom(roomId, userId, object.toString(), channel, "interest");
                        }else {
                            presenter.showToast2(getString(R.string.room_list_dialog_null));
                        }
                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {
        // Only the room, user and channel are set on the form before gotoChatRoom; aClass stays at
        // its default.
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.user_id = user_id;
        userForm.channel_name = channel_name;
        ControllerProvider.getCoreController().gotoChatRoom(this, userForm);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulls the support Fragment's child manager field after detach, as in the group list. A
        // missing or unwritable field is rethrown unchecked.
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


    /**
     * Pull-down calls reloadRooms, and pull-up calls loadNextRooms. Each ends in requestDataFinish
     * stopping the spinner.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.reloadRooms();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadNextRooms();
        }
    };
}
