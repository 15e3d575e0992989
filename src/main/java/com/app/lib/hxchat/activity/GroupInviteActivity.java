/*
 * Shows a pull-to-refresh list of users who can be invited into a group chat, lets the user pick
 * them one at a time or all at once, and sends the invitation through GroupInvitePresenter. The
 * presenter owns the user list and each user's selection flag. The adapter reads
 * presenter.getUsers() directly, so every change to the data must be followed by
 * notifyDataSetChanged. Searching, paging and refreshing all go through the presenter.
 * getDataSucess and requestDataFinish report back to switch the empty-state tips and stop the
 * refresh indicator. exit() disables the invite button and closes the screen shortly afterwards.
 */
package com.app.lib.hxchat.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupExitView;
import com.app.lib.hxchat.group.GroupInvitePresenter;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GroupInviteActivity extends BaseActivity implements View.OnClickListener, GroupExitView {

    private PullToRefreshListView refreshList;

    private ListView listView;
    private GroupInviteAdapter adapter;
    private EditText searchEdit;
    private TextView checkAllText;
    private TextView inviteText;

    private ImageView checkImage;

    private ImageView clearImage;

    private GroupInvitePresenter presenter = null;
    /**
     * One loader instance serves the avatar of every row the adapter builds.
     */
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);


    /**
     * Pull-down re-runs the search with the keyword the presenter last stored, so a refresh keeps
     * the current filter. Pull-up asks the presenter for more results.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.search(presenter.getKeyword());

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };


    /**
     * Empty state: shows both tip views and disables the invite button, so an invite cannot be
     * sent while the list has no users.
     */
    private void showTips() {

        findViewById(R.id.txt_tips).setVisibility(View.VISIBLE);
        findViewById(R.id.mgView_tips).setVisibility(View.VISIBLE);
        inviteText.setEnabled(false);

    }

    private void hideTips() {

        findViewById(R.id.txt_tips).setVisibility(View.GONE);
        findViewById(R.id.mgView_tips).setVisibility(View.GONE);
        inviteText.setEnabled(true);

    }

    @Override
    protected void onCreateContent(Bundle paramBundle) {
        setContentView(R.layout.activity_groupinvite);
        super.onCreateContent(paramBundle);
        // The group comes from the launch parameter. The presenter needs it before any search or
        // invite runs.
        GroupChatB groupChat = (GroupChatB) getParam();
        if (groupChat == null) {
            finish();
        }
        presenter.setGroup(groupChat);
        refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshList.getRefreshableView();
        adapter = new GroupInviteAdapter(getActivity());
        listView.setAdapter(adapter);

        searchEdit = (EditText) findViewById(R.id.edt_search);
        checkAllText = (TextView) findViewById(R.id.txt_check_all);
        inviteText = (TextView) findViewById(R.id.txt_invite);

        checkImage = (ImageView) findViewById(R.id.imgView_check);
        // The tag holds the select-all state as a Boolean. onClick casts it directly, so it must
        // be set here, before any click can arrive.
        checkImage.setTag(false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.txt_group_invite_invite_friends));
        setRightText(getString(R.string.search_txt_cancel), this);
        refreshList.setOnRefreshListener(refreshListener);
        findViewById(R.id.txt_search).setOnClickListener(this);
        clearImage = (ImageView) findViewById(R.id.imgView_clear);
        clearImage.setOnClickListener(this);
        inviteText.setOnClickListener(this);

        checkAllText.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        addSearchWatcher();
        // The first load uses an empty keyword. Later searches come from the search button or from
        // a refresh.
        presenter.search("");
    }

    private void addSearchWatcher() {
        // The watcher only toggles the clear button: visible while the box has text, hidden when
        // it is empty. Typing never starts a search by itself.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs when a request ends. onRefreshComplete stops the pull-to-refresh indicator whether the
     * load came from a pull or from a button.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshList.onRefreshComplete();

    }

    /**
     * Lazily creates the presenter. onCreateContent already calls presenter.setGroup, so the
     * presenter must exist by then, and this is the only place it is created.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new GroupInvitePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All of the title-bar buttons close the screen, including the right-hand cancel text set
        // in addViewAction.
        if (id == R.id.btn_top_right || id == R.id.iv_top_right || id == R.id.view_top_right
                || id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.txt_check_all || id == R.id.imgView_check) {
            // A true tag means everything is selected, so this click deselects all and shows the
            // unchecked icon. Otherwise the click selects all and shows the checked icon. The tag
            // flips each time.
            if ((Boolean) checkImage.getTag()) {
                presenter.deselectAll();
                checkImage.setTag(false);
                checkImage.setImageResource(R.drawable.activity_groupinvite_item_basketry);
            } else {
                presenter.selectAll();
                checkImage.setImageResource(R.drawable.activity_groupinvite_item_check);
                checkImage.setTag(true);
            }
            adapter.notifyDataSetChanged();
            inviteText.setBackgroundResource(R.drawable.selector_button_maincolor);
        } else if (id == R.id.txt_invite) {
            presenter.inviteSelected();
        } else if (id == R.id.txt_search) {
            // An empty search box does nothing. Otherwise the loading state starts and the typed
            // text becomes the search keyword.
            String str = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                startRequestData();
                presenter.search(str);
            }
        } else if (id == R.id.imgView_clear) {
            // Clearing resets the presenter's keyword and the box but starts no reload. The next
            // pull-down refresh then searches with an empty keyword.
            presenter.setKeyword("");
            searchEdit.setText("");
        }
    }

    /**
     * The tips depend on the presenter's list, not on p. With zero users the tips show and invite
     * is disabled; otherwise the tips hide and invite is re-enabled. The list redraws in both
     * cases.
     */
    @Override
    public void getDataSucess(GroupChatP p) {

        if (presenter.getUsers().size() <= 0) {
            showTips();
        } else {
            hideTips();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Invite is disabled first, so no second invite can be sent while the screen waits. The screen
     * then finishes after a 222 ms delay posted on the presenter's handler.
     */
    @Override
    public void exit() {
        inviteText.setEnabled(false);
        presenter.getMessageHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 222);
    }

    /**
     * The adapter keeps no list of its own: count, items and views all come from
     * presenter.getUsers(). It also acts as the click listener for every row, finding the row's
     * user and check icon through keyed tags.
     */
    public class GroupInviteAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;

        public GroupInviteAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getUsers().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getUsers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            // Each item is cast to UserSimpleB, so the presenter's list must hold only that type.
            final UserSimpleB user = (UserSimpleB) presenter.getUsers().get(position);
            // A recycled row is reused only if it already carries a holder. Otherwise a new row is
            // inflated and its holder is built and attached as the plain tag.
            if (null != convertView && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_groupinvite_item, parent, false);
                view.setTag(null);
                holder.avatarView = (ImageView) view.findViewById(R.id.imgView_avatar);
                holder.nameText = (TextView) view.findViewById(R.id.txt_name);
                holder.numberText = (TextView) view.findViewById(R.id.txt_number);
                holder.checkImage = (ImageView) view.findViewById(R.id.imgView_check);
                view.setTag(holder);
            }
            holder.nameText.setText("" + user.getNickname());
            // The default avatar is set first, so a recycled row never keeps the previous user's
            // picture when this user has no small avatar URL.
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
            if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
                imageLoader.loadImage(user.getAvatar_small_url(), holder.avatarView);
            }
            // A null monologue shows as blank text.
            holder.numberText.setText(user.getMonologue() != null ? user.getMonologue() : "");
            if (user.isSeletor()) {
                holder.checkImage.setImageResource(R.drawable.activity_groupinvite_item_check);
            } else {
                holder.checkImage.setImageResource(R.drawable.activity_groupinvite_item_basketry);
            }

            // Keyed tags store the bound user and this row's check icon, so the shared onClick can
            // recover both from the clicked view. They sit beside the holder, which stays in the
            // plain tag.
            view.setTag(R.layout.activity_groupinvite_item, user);
            view.setTag(R.id.imgView_check, holder.checkImage);
            view.setOnClickListener(this);
            return view;
        }

        /**
         * Toggles the clicked row's selection. The row's icon and the user's flag are updated in
         * place, without notifyDataSetChanged.
         */
        @Override
        public void onClick(View v) {
            UserSimpleB user = (UserSimpleB) v.getTag(R.layout.activity_groupinvite_item);
            if (user != null) {
                ImageView imageView = (ImageView) v.getTag(R.id.imgView_check);

                // Deselect path: any single deselection clears the select-all tag and icon. If
                // presenter.checkInviteLimit() passes, the invite button shows the pressed style
                // when the selected count drops to 0, and the normal style otherwise.
                if (user.isSeletor()) {
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.activity_groupinvite_item_basketry);
                    }
                    user.setSeletor(false);
                    checkImage.setTag(false);
                    checkImage.setImageResource(R.drawable.activity_groupinvite_item_basketry);
                    if (presenter.checkInviteLimit()) {
                        if (presenter.getSelectedCount() == 0) {
                            inviteText.setBackgroundResource(R.drawable.shape_button_maincolor_pressed);
                        } else {
                            inviteText.setBackgroundResource(R.drawable.selector_button_maincolor);
                        }
                    }
                } else {
                    // Select path: the check icon is set first and checkInviteLimit then decides.
                    // If the check fails, the user stays unselected and the icon goes back to the
                    // basket image, so the row ends up unchanged.
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.activity_groupinvite_item_check);
                    }
                    if (presenter.checkInviteLimit()) {
                        user.setSeletor(true);
                        inviteText.setBackgroundResource(R.drawable.selector_button_maincolor);
                    } else {
                        user.setSeletor(false);
                        imageView.setImageResource(R.drawable.activity_groupinvite_item_basketry);
                    }
                }

            }
        }

        /**
         * Caches a row's subviews so a reused row skips the findViewById lookups.
         */
        private class ViewHolder {
            private ImageView avatarView;
            private TextView nameText;
            private TextView numberText;
            private ImageView checkImage;
        }
    }

}
