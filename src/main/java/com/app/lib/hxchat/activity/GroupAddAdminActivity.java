/*
 * Shows the members of a group in a pull-to-refresh list so one can be picked and made an admin.
 * The group arrives as the page parameter and is handed to the presenter. The presenter holds the
 * search keyword and the member list, and the adapter reads that list directly for its rows. A
 * search or load-more goes out through the presenter, which calls back into getDataSucess to
 * redraw the list or into addSucess to end the page with RESULT_OK. Tapping a row asks for
 * confirmation before the presenter adds that member as admin.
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
import com.app.lib.hxchat.callback.GroupAddView;
import com.app.lib.hxchat.group.GroupAdminPresenter;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 群管理员添加页面.
 */
public class GroupAddAdminActivity extends BaseActivity implements View.OnClickListener, GroupAddView {

    private ListView listView;
    private GroupMemberAdapter adapter;
    private EditText searchEdit;
    /**
     * Assigned only in getPresenter, so every use in this class relies on getPresenter having run
     * first.
     */
    private GroupAdminPresenter presenter = null;
    /**
     * Loads row avatars into the adapter's image views.
     */
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);
    private PullToRefreshListView refreshListView;
    private ImageView clearButton;


    /**
     * Pull down repeats the search with the keyword the presenter already holds, so the list
     * refreshes without reading the edit box again; pull up asks the presenter for the next page.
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
     * Shows the "no group member" text and its image together; getDataSucess decides between this
     * and hideEmptyTips after each load.
     */
    private void showEmptyTips() {
        findViewById(R.id.txt_tips).setVisibility(View.VISIBLE);
        findViewById(R.id.mgView_tips).setVisibility(View.VISIBLE);
    }

    private void hideEmptyTips() {
        findViewById(R.id.txt_tips).setVisibility(View.GONE);
        findViewById(R.id.mgView_tips).setVisibility(View.GONE);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        super.onCreateContent(savedInstanceState);

        // The group passed in by the opener; the presenter needs it to know whose members to
        // search and where to add the admin.
        GroupChatB groupChatB = (GroupChatB) getParam();

        if (groupChatB == null) {
            finish();
        }

        presenter.setGroup(groupChatB);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        adapter = new GroupMemberAdapter(getActivity());
        listView.setAdapter(adapter);
        clearButton = (ImageView) findViewById(R.id.imgView_clear);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        // The shared header and search layout is reused, so its hint and tips text are set for
        // this page and its header text is hidden.
        searchEdit.setHint(R.string.share_add_admin_hint);

        ((TextView)findViewById(R.id.txt_head)).setVisibility(View.GONE);

        addSearchWatcher();

        ((TextView) findViewById(R.id.txt_tips)).setText(R.string.share_add_admin_no_group_member);
    }

    /**
     * 搜索监听
     */
    private void addSearchWatcher() {
        // Only toggles the clear button with the text length; searching waits for the search
        // button.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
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

    @Override
    protected void addViewAction() {

        super.addViewAction();

        setTitle(getString(R.string.share_add_admin));
        setLeftPic(R.drawable.icon_title_back, this);

        // An empty keyword in the first search loads the group's member list with no filter.
        refreshListView.setOnRefreshListener(refreshListener);
        findViewById(R.id.txt_search).setOnClickListener(this);
        clearButton.setOnClickListener(this);

        presenter.search("");


    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh spinner for searches started by a pull as well as by the
        // button.
        refreshListView.onRefreshComplete();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupAdminPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.btn_top_right || id == R.id.iv_top_right || id == R.id.view_top_right
                || id == R.id.view_top_left) {

            finish();

        } else if (id == R.id.txt_search) {
            // An empty box sends nothing, so the list keeps its last results.
            String key = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                startRequestData();
                presenter.search(key);
            }

        } else if (id == R.id.imgView_clear) {

            // Clears both the stored keyword and the box, so the next pull-down searches with no
            // filter; no new search starts here.
            presenter.setKeyword("");
            searchEdit.setText("");

        }
    }

    @Override
    public void getDataSucess(GroupChatP groupChatP) {

        // The adapter counts rows from the presenter's list, so notifying it after this check is
        // enough to redraw.
        if (presenter.getUsers().size() <= 0) {
            showEmptyTips();
        } else {
            hideEmptyTips();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 搜索适配器.
     */
    public class GroupMemberAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private LayoutInflater inflater;

        public GroupMemberAdapter(Context mContext) {

            this.context = mContext;
            inflater = LayoutInflater.from(getActivity());

        }

        /**
         * Rows mirror the presenter's list, so its size and order decide what is shown and
         * clicked.
         */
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            final UserSimpleB userSimpleB = presenter.getUsers().get(position);

            // A recycled row is reused only when it carries a holder; otherwise a new row is
            // inflated and its holder stored on it.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();

            } else {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_groupsearch_item, parent, false);


                convertView.setTag(null);

                holder.avatarView = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.txt_number);
                holder.addView = (TextView) convertView.findViewById(R.id.txt_add);


                convertView.setTag(holder);

            }

            // The shared item layout has an add button that this page does not use.
            holder.addView.setVisibility(View.GONE);

            holder.nameView.setText(userSimpleB.getNickname() + "");

            // The default avatar is set first so a recycled row never shows the last user's
            // picture while the new one loads or when there is no URL.
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);

            if (!TextUtils.isEmpty(userSimpleB.getAvatar_small_url())) {
                imageLoader.loadImage(userSimpleB.getAvatar_small_url(), holder.avatarView);
            }

            // Shows the uid in brackets, e.g. uid 1024 becomes "(1024)".
            holder.numberView.setText("(" + userSimpleB.getUid() + ")");



            // The user is stored under a keyed tag so it does not clash with the holder in the
            // plain tag; onClick reads it back with the same key.
            convertView.setTag(R.layout.activity_groupinvite_item, userSimpleB);
            convertView.setOnClickListener(this);

            return convertView;
        }


        @Override
        public void onClick(View v) {

            final UserSimpleB userSimpleB = (UserSimpleB) v.getTag(R.layout.activity_groupinvite_item);

            if (userSimpleB != null) {

                DialogHelper.getInstance().showGroupDialog(context, getString(R.string.share_add_admin), getString(R.string.txt_group_add_admin_content), getString(R.string.search_txt_cancel), getString(R.string.share_group_data_dismiss_griop_confirm), "", new DialogHelper.DialogActionListener() {
                            @Override
                            public void onConfirm() {

                                // The user's id, not the uid shown in the row, is what the
                                // presenter sends; success arrives in addSucess.
                                presenter.addAdmin(userSimpleB.getId() + "");

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onResult(Object object) {

                            }
                        }
                );


            }

        }

        private class ViewHolder {
            private ImageView avatarView;
            private TextView nameView;
            private TextView numberView;
            private TextView addView;
        }
    }

    @Override
    public void addSucess(GroupChatP groupChatP) {

        // Tells the opener an admin was added, then closes the page.
        setResult(RESULT_OK);
        finish();
    }
}
