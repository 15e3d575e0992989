/*
 * Runs a combined user and room search and shows the results as an expandable list with up to two
 * always-open groups. Before anything is typed, the screen loads interest users. When no UserForm
 * was passed in, it then loads interest rooms, so the list is already filled. Typing schedules a
 * keyword search after a delay. Every reply replaces or merges into the shared searchResult,
 * rebuilds groupTitles, and pushes both into one SearchResultAdapter. Group 0 holds users when
 * there are any and rooms otherwise. Tapping a child opens a user's details or enters a room; a
 * locked room first asks for a password through showRoomLock.
 */
package com.talvovan.voice.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.FRuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.RoomsB;
import com.app.model.protocol.bean.SearchResultB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.SearchPresenter;
import com.talvovan.voice.view.SearchResultView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */

public class SearchActivity extends ProductExpandableListActivity implements View.OnClickListener, SearchResultView {

    /**
     * 搜索列表
     */
    private PullToRefreshExpandableListView resultList;
    /* 展开列表 */
    private ExpandableListView expandableList;
    /* 搜索返回按钮 */
    private LinearLayout searchBackView;
    /* 搜索清除按钮 */
    private ImageView clearButton;
    /* 搜索输入框 */
    private EditText searchInput;
    /* 搜索提示 */
    private TextView hintView;
    /* 内容界面 */
    private LinearLayout contentLayout;
    /* 空数据提示 */
    private TextView emptyText;
    /* 搜索结果 */
    private SearchResultB searchResult;
    /* group标签 */
    private List<String> groupTitles;
    /* 搜索控制器 */
    private SearchPresenter presenter;
    /* 搜索结果适配器 */
    private SearchResultAdapter resultAdapter;
    //查找来源
    private String searchSource = "search";
    /**
     * Screen parameter. When it is non-null, the room group is left out of search and interest
     * results, and interest rooms are never requested.
     */
    private UserForm userForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        // May be null. The result callbacks below branch on it.
        userForm = (UserForm) getParam();

        resultList = (PullToRefreshExpandableListView)
                findViewById(R.id.ptr_search_list);
        searchBackView = (LinearLayout) findViewById(R.id.ll_searchroom_back);
        clearButton = (ImageView) findViewById(R.id.imageView_searchroom_del);
        searchInput = (EditText) findViewById(R.id.edt_searchroom_input);
        hintView = (TextView) findViewById(R.id.txt_searchroom_hint);
        contentLayout = (LinearLayout) findViewById(R.id.linear_search_content);
        emptyText = (TextView) findViewById(R.id.txt_search_nocontent);

        // The inner ExpandableListView is kept for expanding groups and for the click listeners.
        // The default group arrow is removed, and pulling is disabled because this list only hosts
        // results.
        expandableList = resultList.getRefreshableView();
        ((ExpandableListView) resultList.getRefreshableView())
                .setGroupIndicator(null);
        resultList.setPullToRefreshEnabled(false);

        // Starts with an empty result holder so that searchResult is non-null before any reply
        // arrives.
        searchResult = new SearchResultB();
        // presenter was filled by getPresenter. The interest-user reply arrives in
        // getInterestUserSuccess, which may chain the interest-room load.
        presenter.loadInterestUsers();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();

        searchBackView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // groupTitles is created here and never replaced, so the adapter and this screen always
        // hold the same list object.
        groupTitles = new ArrayList<>();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The trimmed keyword decides whether to search, while the raw length decides the
                // clear button. For example, input of two spaces shows the clear button but
                // schedules no search.
                final String keyword = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    hintView.setVisibility(View.GONE);
                    // Each change that leaves a non-empty keyword schedules its own search 1.5 s
                    // later with the keyword captured at that moment. For example, typing "ab"
                    // schedules a search for "a" and then one for "ab".
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.search(keyword);
                        }
                    }, 1500L);
                }
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        expandableList
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        // Returning true consumes the group tap, so groups cannot be collapsed.
                        // They stay open as expanded in the result callbacks.
                        return true;
                    }
                });

        expandableList
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {

                        // Mirrors the adapter's mapping: group 0 is the user group only when users
                        // exist. Any other case reads the rooms list at childPosition.
                        if (groupPosition == 0 && searchResult.getUsers().size() > 0) {
                            //用户信息
                            UserDetailForm userDetailParam = new UserDetailForm();
                            userDetailParam.setId(searchResult.getUsers().get(childPosition).getId());
                            goTo(UserDetailsActivity.class, userDetailParam);
                        } else {
                            RoomsB roomItem = searchResult.getRooms().get(childPosition);
                            // Rooms that are neither the room currently joined nor the current
                            // user's own room go through the normal entry flow. Locked rooms get
                            // the password prompt; open rooms call enterRoom with an empty
                            // password and searchSource as the source.
                            if (FRuntimeData.getInstance().getCurrentRoomId() != roomItem.getId() && roomItem.getId() != ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {
                                if (((RoomsB) searchResult.getRooms().get(childPosition)).isLock()) {
                                    presenter.showRoomLock(roomItem.getId(), roomItem.getUser_id(), roomItem.getChannel_name());
                                } else {
                                    presenter.enterRoom(roomItem.getId(), roomItem.getUser_id(),
                                            "", roomItem.getChannel_name(), searchSource);
                                }
                            } else {
                                // For the current or own room, the chat room opens directly
                                // without an entry request, but only when checkRequestInterval
                                // allows it.
                                if (presenter.checkRequestInterval()) {
                                    UserForm userForm = new UserForm();
                                    userForm.room_id = roomItem.getId();
                                    userForm.user_id = roomItem.getUser_id();
                                    ControllerProvider.getCoreController().gotoChatRoom(SearchActivity.this, userForm);
                                }
                            }
                        }

                        return false;
                    }
                });
    }

    /**
     * 视图点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageView_searchroom_del://清空输入
                // Setting empty text fires onTextChanged, which hides the clear button and
                // schedules no search because the keyword is empty.
                searchInput.setText("");
                break;
            case R.id.ll_searchroom_back:
                finish();
                break;

        }
    }

    /**
     * 搜索数据成功
     *
     * @param searchResult 搜索结果
     */
    @Override
    public void getSuccess(SearchResultB searchResult) {
        // The reply replaces the whole result, so users and rooms from the interest loads are
        // dropped.
        this.searchResult = searchResult;

        if (searchResult.getUsers().size() == 0 && searchResult.getRooms().size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // Titles are rebuilt from scratch. The user title comes first when users exist; the
            // room title is added only without a UserForm. Example: no UserForm, 2 users and 3
            // rooms give [users, rooms] with 2 and 3 children. 0 users and 3 rooms give [rooms]
            // alone as group 0.
            groupTitles.clear();
            if (searchResult.getUsers().size() > 0) {
                groupTitles.add(getResString(R.string.search_txt_user));
            }

            if (userForm == null && searchResult.getRooms().size() > 0) {
                groupTitles.add(getResString(R.string.search_txt_room));
            }

            // The adapter is created once and later refreshed through updateData, so the list
            // keeps a single adapter.
            if (resultAdapter == null) {
                resultAdapter = new SearchResultAdapter(SearchActivity.this, groupTitles, this.searchResult);
                setListAdapter(resultAdapter);
            } else {
                resultAdapter.updateData(groupTitles, this.searchResult);
            }

            // Every group is expanded after each update, because a group tap cannot open it.
            for (int i = 0; i < groupTitles.size(); i++) {
                expandableList.expandGroup(i);
            }
        }

    }

    @Override
    public void enterRoomView(int roomId, int userId, String channelName) {
        UserForm userForm = new UserForm();
        userForm.room_id = roomId;
        userForm.user_id = userId;
        userForm.channel_name = channelName;
        ControllerProvider.getCoreController().gotoChatRoom(SearchActivity.this, userForm);
    }

    @Override
    public void showRoomLock(final int roomId, final int userId, final String channelName) {
        DialogHelper.getInstance().
                showNumberInputDialog(SearchActivity.this, getResString(R.string.find_room_locked),
                        getResString(R.string.find_please_password), 0, getResString(R.string.find_cancel),
                        getResString(R.string.find_enter_room), new DialogHelper.DialogActionListener() {
                            @Override
                            public void onResult(Object d) {
                                if (!TextUtils.isEmpty(d.toString())) {
                                    presenter.enterRoom(roomId, userId, d.toString(), channelName, searchSource);
                                } else {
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
    public void getInterestUserSuccess(SearchResultB searchResult) {
        // Replaces the shared result. With a UserForm, only the user group is built here.
        this.searchResult = searchResult;

        if (userForm != null) {
            if (this.searchResult.getUsers().size() == 0 && this.searchResult.getRooms().size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                groupTitles.clear();
                if (this.searchResult.getUsers().size() > 0) {
                    groupTitles.add(getResString(R.string.search_txt_user));
                }

                if (resultAdapter == null) {
                    resultAdapter = new SearchResultAdapter(SearchActivity.this, groupTitles, this.searchResult);
                    setListAdapter(resultAdapter);
                } else {
                    resultAdapter.updateData(groupTitles, this.searchResult);
                }

                for (int i = 0; i < groupTitles.size(); i++) {
                    expandableList.expandGroup(i);
                }
            }
        } else {
            // Without a UserForm, interest rooms are loaded next. getInterestRoomSuccess merges
            // them into the result stored just above, so this order is needed for both groups to
            // show.
            presenter.loadInterestRooms();
        }
    }

    @Override
    public void getInterestRoomSuccess(SearchResultB searchResult) {
        // Keeps the interest users already held and replaces only the rooms list with the new one.
        this.searchResult.setRooms(searchResult.getRooms());

        if (this.searchResult.getUsers().size() == 0 && this.searchResult.getRooms().size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // Builds the same group order as getSuccess: users first when any exist, then rooms
            // when any exist.
            groupTitles.clear();
            if (this.searchResult.getUsers().size() > 0) {
                groupTitles.add(getResString(R.string.search_txt_user));
            }

            if (this.searchResult.getRooms().size() > 0) {
                groupTitles.add(getResString(R.string.search_txt_room));
            }

            if (resultAdapter == null) {
                resultAdapter = new SearchResultAdapter(SearchActivity.this, groupTitles, this.searchResult);
                setListAdapter(resultAdapter);
            } else {
                resultAdapter.updateData(groupTitles, this.searchResult);
            }

            for (int i = 0; i < groupTitles.size(); i++) {
                expandableList.expandGroup(i);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DialogHelper.getInstance().dismissDialog();
    }

    @Override
    public void getEmpty() {
        // Shows only the empty message and leaves searchResult and the adapter as they are.
        emptyText.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * 搜索结果适配器
     */

    class SearchResultAdapter extends BaseExpandableListAdapter {
        /* 上下文 */
        private Context context;
        /* 组标签 */
        private List<String> groups;
        /* 加载布局 */
        private LayoutInflater inflater;
        /* 搜索结果 */
        private SearchResultB searchResult;
        private ImageLoadPresenter imageLoader;
        /**
         * Row type ids returned by getChildType. They must fall in the range from 0 to
         * getChildTypeCount() - 1.
         */
        private final int typeUser = 0;
        private final int typeRoom = 1;

        /**
         * 构造方法
         *
         * @param context     上下文
         * @param groupList   分组标题
         * @param searchResult 搜索结果
         */
        public SearchResultAdapter(Context context, List<String> groupList, SearchResultB searchResult) {
            // Keeps references to the caller's title list and result rather than copies. Row views
            // are inflated through the activity's inflater service, and avatars are loaded with a
            // default round placeholder.
            super();
            this.context = context;
            this.groups = groupList;
            this.searchResult = searchResult;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
        }

        @Override
        public int getGroupCount() {

            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Group 0 counts users only when users exist. Every other group position counts rooms,
            // which matches the title order built by the activity.
            if (groupPosition == 0 && searchResult.getUsers().size() > 0) {
                return searchResult.getUsers().size();
            } else {
                return searchResult.getRooms().size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {

            // Returns null only when there are no titles. Otherwise the position must be inside
            // the title list.
            if (groups.size() > 0) {
                return groups.get(groupPosition);
            } else {
                return null;
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            if (groupPosition == 0 && searchResult.getUsers().size() > 0) {
                return searchResult.getUsers().get(childPosition);
            } else {
                return searchResult.getRooms().get(childPosition);
            }
        }

        @Override
        public long getGroupId(int groupPosition) {

            // Ids are plain positions, so hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // The two child types keep user rows and room rows in separate recycle pools, so a
            // recycled view always carries the layout its type expects.
            if (groupPosition == 0 && searchResult.getUsers().size() > 0) {
                return typeUser;
            } else {
                return typeRoom;
            }
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupViewHolder viewHolder;
            // Inflates the group row once and reuses it through the tag holder; only the title
            // text changes per position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_father, null);
                viewHolder = new GroupViewHolder();
                viewHolder.titleView = (TextView)
                        convertView.findViewById(R.id.txt_search_father_titile);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            viewHolder.titleView.setText(groups.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            switch (getChildType(groupPosition, childPosition)) {
                case typeUser:
                    UserViewHolder userViewHolder;
                    // A user row is inflated once. Its views are found once by UserViewHolder and
                    // reused from the tag.
                    if (null == convertView) {
                        convertView = inflater.inflate(R.layout.item_searchuser, null);
                        userViewHolder = new UserViewHolder(convertView);
                        convertView.setTag(userViewHolder);
                    } else {
                        userViewHolder = (UserViewHolder) convertView.getTag();
                    }

                    userViewHolder.nameView.setText(searchResult.getUsers().get(childPosition).getNickname());
                    imageLoader.loadImage(searchResult.getUsers().get(childPosition).getAvatar_url(),
                            userViewHolder.headView, R.drawable.icon_photo_default);

                    // Sex 0 shows the female icon, 1 the male icon, and any other value the
                    // neutral icon. Each branch sets all three views so a recycled row keeps no
                    // stale icon.
                    if (searchResult.getUsers().get(childPosition).getSex() == 0) {
                        userViewHolder.femaleView.setVisibility(View.VISIBLE);
                        userViewHolder.neutralView.setVisibility(View.GONE);
                        userViewHolder.maleView.setVisibility(View.GONE);
                    } else if (searchResult.getUsers().get(childPosition).getSex() == 1) {
                        userViewHolder.maleView.setVisibility(View.VISIBLE);
                        userViewHolder.femaleView.setVisibility(View.GONE);
                        userViewHolder.neutralView.setVisibility(View.GONE);
                    } else {
                        userViewHolder.neutralView.setVisibility(View.VISIBLE);
                        userViewHolder.maleView.setVisibility(View.GONE);
                        userViewHolder.femaleView.setVisibility(View.GONE);
                    }
                    // An empty monologue clears the text, so a recycled row does not show the
                    // previous user's line.
                    if (!TextUtils.isEmpty(searchResult.getUsers().get(childPosition).getMonologue())) {
                        userViewHolder.descView.setText(searchResult.getUsers().get(childPosition).getMonologue());
                    } else {
                        userViewHolder.descView.setText("");
                    }

                    // Concatenating with "" passes a String. A bare int would be taken by setText
                    // as a resource id.
                    userViewHolder.numView.setText("" + searchResult.getUsers().get(childPosition).getFollowed_num());

                    break;
                case typeRoom:
                    // Room rows use the same child position in the rooms list, even when rooms are
                    // group 0.
                    RoomsB room = searchResult.getRooms().get(childPosition);
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_searchroom, parent, false);
                    }
                    // Each room view is looked up through ViewHolder.get on the row, in place of a
                    // holder class.
                    CircleImageView avatarView = ViewHolder.get(convertView, R.id.img_room_list_avatar);
                    ImageView lockView = ViewHolder.get(convertView, R.id.img_room_list_lock);
                    TextView nameView = ViewHolder.get(convertView, R.id.txt_room_list_name);
                    TextView signatureView = ViewHolder.get(convertView, R.id.txt_room_list_signature);
                    TextView numView = ViewHolder.get(convertView, R.id.txt_room_list_num);
                    ImageView cityView = ViewHolder.get(convertView, R.id.img_room_list_city);
                    TextView labelView = ViewHolder.get(convertView, R.id.txt_room_list_label);
                    // Missing image URLs fall back to the placeholder drawable, so recycled rows
                    // do not keep an old picture.
                    if (!TextUtils.isEmpty(room.getImage_small_url())) {
                        imageLoader.loadImage(room.getImage_small_url(), avatarView, R.drawable.icon_home_null);
                    } else {
                        avatarView.setImageResource(R.drawable.icon_home_null);
                    }
                    avatarView.setCornerRadius(4, 4);
                    if (room.isLock()) {
                        lockView.setVisibility(View.VISIBLE);
                    } else {
                        lockView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(room.getName())) {
                        nameView.setText(room.getName());
                    } else {
                        nameView.setText("");
                    }

                    if (!TextUtils.isEmpty(room.getTopic())) {
                        signatureView.setText(room.getTopic());
                    } else {
                        signatureView.setText("");
                    }
                    if (!TextUtils.isEmpty(room.getCountry_image_url())) {
                        imageLoader.loadImage(room.getCountry_image_url(), cityView, R.drawable.icon_home_null);
                    } else {
                        cityView.setImageResource(R.drawable.icon_home_null);
                    }
                    // The label is shown with a leading "#", or hidden when empty.
                    if (!TextUtils.isEmpty(room.getRoom_label_name())) {
                        labelView.setVisibility(View.VISIBLE);
                        labelView.setText("#" + room.getRoom_label_name());
                    } else {
                        labelView.setVisibility(View.GONE);
                    }
                    numView.setText("" + room.getUser_num());
                    break;
                default:
                    break;
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so the child click listener receives taps.
            return true;
        }

        /**
         * 更新数据源,同时更新界面
         *
         * @param groupList 分组列表
         * @param searchResult 搜索结果
         */
        public void updateData(List<String> groupList, SearchResultB searchResult) {
            // Swaps in the new titles and result, then asks the list to redraw every group and
            // row.
            this.groups = groupList;
            this.searchResult = searchResult;
            notifyDataSetChanged();
        }

        /**
         * 分组ViewHolder
         */

        class GroupViewHolder {
            TextView titleView;
        }

        /**
         * 用户ViewHolder
         */

        class UserViewHolder {
            private CircleImageView headView;
            private ImageView maleView;
            private ImageView femaleView;
            private ImageView neutralView;
            private TextView nameView;
            private TextView descView;
            private ImageView likeView;
            private TextView numView;

            /**
             * Looks up each view of a user row by id once, when the row is first inflated.
             */
            public UserViewHolder(View view) {
                headView = (CircleImageView) view
                        .findViewById(R.id.imageView_searchuser_head);
                maleView = (ImageView) view
                        .findViewById(R.id.imageView_searchuser_male);
                femaleView = (ImageView) view
                        .findViewById(R.id.imageView_searchuser_female);
                neutralView = (ImageView) view
                        .findViewById(R.id.imageView_searchuser_neutral);
                nameView = (TextView) view
                        .findViewById(R.id.txt_searchuser_name);
                descView = (TextView) view
                        .findViewById(R.id.txt_searchuser_desc);

                likeView = (ImageView) view
                        .findViewById(R.id.imageView_searchuser_like);

                numView = (TextView) view.findViewById(R.id.txt_searchuser_num);
            }

        }

        /**
         * 房间ViewHolder
         */

        class RoomViewHolder {
            private CircleImageView avatarView;
            private TextView nameView;
            private TextView descView;
            private ImageView flagView;
            private TextView numView;

            /**
             * Looks up the views of a search room row layout by id from the given row view.
             */
            public RoomViewHolder(View view) {
                avatarView = (CircleImageView) view
                        .findViewById(R.id.imageView_searchroom);
                nameView = (TextView) view
                        .findViewById(R.id.txt_searchroom_name);
                descView = (TextView) view
                        .findViewById(R.id.txt_searchroom_desc);
                flagView = (ImageView) view
                        .findViewById(R.id.imageView_searchroom_flag);
                numView = (TextView) view.findViewById(R.id.txt_searchroom_num);

            }

        }
    }

}
