/*
 * Lists users, each paired with a group name and an is-member flag, and lets the viewer add one to
 * that group by tapping the row. GroupJoinPresenter holds the list. onActivityCreated builds the
 * views and then calls refresh; pull-down and the public refresh also call refresh, and pull-up
 * calls loadMore. The presenter reports back through showGroupInfo, which redraws the adapter and
 * toggles the empty view, and through requestDataFinish, which stops the spinner.
 * GroupApplyAdapter reads the presenter's list on every call and sends taps on non-member rows to
 * joinGroup.
 */
package com.talvovan.voice.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fragment.BaseFragment;
import com.app.lib.hxchat.callback.GroupInfoView;
import com.app.lib.hxchat.group.GroupJoinPresenter;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;

public class GroupApplyFragment extends BaseFragment implements View.OnClickListener, GroupInfoView {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private GroupApplyAdapter adapter;

    private GroupJoinPresenter presenter;
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);

    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter) {
            // Created lazily. The adapter, the refresh listener and onActivityCreated all read the
            // field directly, so this must run first.
            presenter = new GroupJoinPresenter(this);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_groupapply, container, false);
        setRootView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views and adapter must exist before refresh, because its results come back through
        // showGroupInfo and requestDataFinish, which use them.
        initViews();
        presenter.refresh();
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullListView.getRefreshableView();
        adapter = new GroupApplyAdapter(getActivity());
        listView.setAdapter(adapter);
        // No pull mode is set here, so whether pull-up reaches loadMore depends on the list's
        // configured mode.
        pullListView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void showGroupInfo(GroupChatP p) {
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // The empty view depends on the presenter's list, not on p. Zero members shows it, and one
        // or more hides it.
        if (presenter.getMembers().size() <= 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the spinner after both refresh and loadMore.
        pullListView.onRefreshComplete();
    }

    /**
     * Adapter over the presenter's member list. getCount, getItem and getView read the list live,
     * so any change to it must be followed by notifyDataSetChanged, as showGroupInfo does.
     */
    public class GroupApplyAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;

        public GroupApplyAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return presenter.getMembers().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getMembers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            UserSimpleB members = presenter.getMembers().get(position);

            // Only reuses views that carry a ViewHolder tag. A recycled view without one gets
            // inflated fresh.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.fragment_groupreview_item, parent, false);
                view.setTag(null);
                holder.nameText = (TextView) view.findViewById(R.id.txt_name);
                holder.avatarImage = (ImageView) view.findViewById(R.id.imgView_avatar);
                holder.detailsText = (TextView) view.findViewById(R.id.txt_details);
                holder.addText = (TextView) view.findViewById(R.id.txt_add);
                holder.handlerText = (TextView) view.findViewById(R.id.txt_handler);
                view.setTag(holder);
            }
            //load userHead
            if (TextUtils.isEmpty(members.getAvatar_small_url())) {
                holder.avatarImage.setImageResource(R.mipmap.icon_avatar_default);
            } else {
                imageLoader.loadImage(members.getAvatar_small_url(), holder.avatarImage);
            }
            // Appending "" turns a null nickname into the text "null" instead of throwing.
            holder.nameText.setText(members.getNickname() + "");
            holder.detailsText.setText(getString(R.string.txt_groupapply_mycheck_apply) + members.getGroup_name());
            // Members already in the group get the grey "added" style, and others get the
            // main-colour consent button. Each branch sets the text, background and colour, so
            // nothing carries over from a recycled row.
            if (members.isIs_member()) {
                holder.addText.setText(getString(R.string.txt_groupapply_myapply_has_add));
                holder.addText.setBackgroundResource(R.drawable.shape_button_gray_frame_round);
                holder.addText.setTextColor(Color.parseColor("#FFA7BAD4"));
            } else {
                holder.addText.setText(getString(R.string.contact_consent));
                holder.addText.setBackgroundResource(R.drawable.selector_button_maincolor_round);
                holder.addText.setTextColor(Color.WHITE);
            }
            //同意按键点击
            view.setTag(R.layout.fragment_groupreview_item, members);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            UserSimpleB m = (UserSimpleB) v.getTag(R.layout.fragment_groupreview_item);
            // Rows without a keyed tag, or already marked as members, ignore the tap. Otherwise
            // startRequestData runs, and then the presenter joins that user.
            if (null != m && !m.isIs_member()) {
                startRequestData();
                presenter.joinGroup(m);
            }
        }

        /**
         * Caches the row's child views, so the view lookups run only when a row is first inflated.
         */
        private class ViewHolder {
            private TextView nameText;
            private ImageView avatarImage;
            private TextView detailsText;
            private TextView addText;
            private TextView handlerText;
        }
    }

    /**
     * 没有朋友时显示
     */
    private void showEmptyView() {
        // Both empty-view helpers look up the no-entries layout again on each call.
        findViewById(R.id.rl_nofriend).setVisibility(View.VISIBLE);
    }

    /**
     * 显示好友列表时隐藏
     */
    private void hideEmptyView() {
        findViewById(R.id.rl_nofriend).setVisibility(View.GONE);
    }


    /**
     * Pull-down reloads the first page, and pull-up asks the presenter for the next one.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };

    /**
     * Lets a host screen trigger a reload from the first page.
     */
    public void refresh() {
        presenter.refresh();
    }
}
