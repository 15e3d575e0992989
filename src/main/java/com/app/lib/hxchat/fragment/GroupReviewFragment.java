/*
 * Lists requests from users to join groups the current user reviews, as loaded by
 * GroupJoinPresenter. The presenter owns the member list, and the inner adapter reads it directly,
 * so showGroupInfo only notifies the adapter and toggles the empty placeholder. Pulling down
 * reloads and pulling up pages. Tapping a request that is not yet a member starts the request
 * state and passes that user to presenter.joinGroup; rows already marked as members ignore taps.
 */
package com.app.lib.hxchat.fragment;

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
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupInfoView;
import com.app.lib.hxchat.group.GroupJoinPresenter;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 群组审核
 */
public class GroupReviewFragment extends BaseFragment implements View.OnClickListener, GroupInfoView
{

	private       GroupJoinPresenter presenter;
	private       PullToRefreshListView refreshList;
    private       ListView listView;
	private GroupReviewAdapter reviewAdapter;
	/**
	 * Shared by every row; -1 is passed to its constructor as shown.
	 */
	private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);
	/**
	 * Pull down reloads from the start and pull up asks for the next page.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView>            refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
	 * Reuses the rl_nofriend placeholder from the shared fragment_groupapply layout for an empty
	 * review list.
	 */
	private void showNoFriendView(){
		findView(R.id.rl_nofriend).setVisibility(View.VISIBLE);
	}
	private void hideNoFriendView(){
		findView(R.id.rl_nofriend).setVisibility(View.GONE);
	}

	@Override
	protected BasePresenter getPresenter() {
		// Lazily creates the presenter that the list, the adapter and refreshData share.
		if (presenter == null) {
			presenter = new GroupJoinPresenter(this);
		}
		return presenter;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the same layout as the apply list; only the row layout differs.
		View view = inflater.inflate(R.layout.fragment_groupapply, container, false);
		setRootView(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter and refreshList must exist before the first request returns, because
		// requestDataFinish ends the refresh on refreshList.
		initList();
		presenter.refresh();
	}



	private void initList() {
		refreshList= (PullToRefreshListView) findView(R.id.pullToRefreshListView);
		listView =  refreshList.getRefreshableView();
		reviewAdapter=new GroupReviewAdapter(getActivity());
		listView.setAdapter(reviewAdapter);
		refreshList.setOnRefreshListener(refreshListener);

	}

	@Override
	public void showGroupInfo(GroupChatP p) {
		if(reviewAdapter!=null){
			reviewAdapter.notifyDataSetChanged();
		}
		// An empty member list (size 0) shows the placeholder, and any entry hides it.
		if(presenter.getMembers().size()<=0){
			showNoFriendView();
		}else{
			hideNoFriendView();
		}

	}




	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to the default case.
		switch (v.getId()) {
			default:
				break;
		}

	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		refreshList.onRefreshComplete();

	}

	/**
	 * Public so the hosting screen can reload the list.
	 */
	public void refreshData(){
		presenter.refresh();
	}
	public class GroupReviewAdapter extends BaseAdapter implements View.OnClickListener{
		private Context context;
		private LayoutInflater inflater;

		public GroupReviewAdapter(Context context) {
			this.context = context;
			// The inflater is built from getActivity(), not from the context argument.
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount()
		{
			// Count and rows come from the presenter's member list at call time.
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

		private  class  GroupReviewHolder{
			    private TextView nameView;
			    private ImageView avatarView;
				private TextView  detailsView;//详细信息
				private TextView  actionView;
				private TextView handlerView;//处理人
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			UserSimpleB userSimpleB=presenter.getMembers().get(position);
			View itemView;
			GroupReviewHolder holder;
			// A recycled view is reused only when it carries a holder tag.
			if (convertView != null && convertView.getTag() != null) {
				itemView = convertView;
				holder = (GroupReviewHolder) convertView.getTag();
			} else {
				holder=new GroupReviewHolder();
				itemView = inflater.inflate(R.layout.fragment_groupreview_item, parent, false);
				itemView.setTag(null);
				holder.nameView = (TextView) itemView.findViewById(R.id.txt_name);
				holder.avatarView=(ImageView) itemView.findViewById(R.id.imgView_avatar);
				holder.detailsView=(TextView) itemView.findViewById(R.id.txt_details);
				holder.actionView=(TextView) itemView.findViewById(R.id.txt_add);
				holder.handlerView=(TextView) itemView.findViewById(R.id.txt_handler);
				itemView.setTag(holder);
			}
			// An empty avatar URL falls back to the default avatar.
			if(TextUtils.isEmpty(userSimpleB.getAvatar_small_url())){
				holder.avatarView.setImageResource(R.mipmap.icon_avatar_default);
			 }else{
				imageLoader.loadImage(userSimpleB.getAvatar_small_url(),holder.avatarView);
			}
			holder.nameView.setText(""+userSimpleB.getNickname());
			// The detail line is the prefix string followed by the requested group name, e.g. the
			// prefix then "Hiking Club".
			holder.detailsView.setText(getString(R.string.txt_groupapply_mycheck_apply) +userSimpleB.getGroup_name());
			// Members get a grey "added" label; others get a white-on-button consent label.
			if(userSimpleB.isIs_member()){//判断是否审核
				holder.actionView.setText(getString(R.string.txt_groupapply_myapply_has_add));
				holder.actionView.setBackgroundResource(R.drawable.shape_button_gray_frame_round);
				// #FFA7BAD4 is #A7BAD4 with full alpha, matching the apply list's grey.
				holder.actionView.setTextColor(Color.parseColor("#FFA7BAD4"));

			}else{
				holder.actionView.setText(getString(R.string.contact_consent));
				holder.actionView.setBackgroundResource(R.drawable.selector_button_group_round);
				holder.actionView.setTextColor(Color.WHITE);
			}

			// Keyed tag storing the bean, so the plain tag keeps the holder for recycling.
			itemView.setTag(R.layout.fragment_groupreview_item, userSimpleB);
			itemView.setOnClickListener(this);

		return itemView;
		}

		@Override
		public void onClick(View v)
		{

			UserSimpleB userSimpleB=(UserSimpleB) v.getTag(R.layout.fragment_groupreview_item);
			if(userSimpleB!=null){
				// Only pending requests act on a tap; already-added members are ignored.
				if(!userSimpleB.isIs_member()){
					// Starts BaseFragment's request state before the join call; requestDataFinish
					// later ends the list's refresh indicator.
					startRequestData();
					presenter.joinGroup(userSimpleB);
				}

			}

		}
	}
}
