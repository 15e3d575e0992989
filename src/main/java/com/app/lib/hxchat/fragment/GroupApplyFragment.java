/*
 * Lists the groups the user has applied to or been invited to, as loaded by GroupListPresenter.
 * The presenter owns the group list, and the inner adapter reads count and rows straight from
 * presenter.getGroups(), so a data callback only notifies the adapter and shows or hides the empty
 * placeholder. Pulling down reloads and pulling up loads more. Tapping a row opens the group's
 * main screen only when the user is already a member. refreshData lets the host trigger a reload.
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
import com.app.form.MessageChatForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.activity.GroupMainActivity;
import com.app.lib.hxchat.callback.GroupDataView;
import com.app.lib.hxchat.group.GroupListPresenter;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 群组申请
 */
public class GroupApplyFragment extends BaseFragment implements View.OnClickListener, GroupDataView
{

	private       GroupListPresenter presenter;
	private       PullToRefreshListView pullListView;
    private       ListView listView;
	private GroupApplyAdapter groupAdapter;
	/**
	 * One loader shared by every row; -1 is passed to its constructor as shown.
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
	 * rl_nofriend is the placeholder shown in place of an empty list.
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
			presenter = new GroupListPresenter(this);
		}
		return presenter;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_groupapply, container, false);
		setRootView(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initList must run first, because the adapter and pullListView have to exist before the
		// first request returns and requestDataFinish ends the refresh on pullListView.
		initList();
		presenter.refresh();
	}



	private void initList() {
		pullListView= (PullToRefreshListView) findView(R.id.pullToRefreshListView);
		listView =  pullListView.getRefreshableView();
		groupAdapter=new GroupApplyAdapter(getActivity());
		listView.setAdapter(groupAdapter);
		pullListView.setOnRefreshListener(refreshListener);

	}

	@Override
	public void getDataSucess(GroupChatP p) {
		// The placeholder check runs even when no adapter has been built yet.
		if(groupAdapter!=null){
			groupAdapter.notifyDataSetChanged();
		}
		// An empty list (size 0) shows the placeholder, and any row hides it again.
		if(presenter.getGroups().size()<=0){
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
		pullListView.onRefreshComplete();

	}

	/**
	 * Public so the hosting screen can reload the list.
	 */
	public void refreshData(){
		presenter.refresh();
	}
	/**
	 * Keeps no list of its own; every call reads the presenter's current groups.
	 */
	public class GroupApplyAdapter extends BaseAdapter implements View.OnClickListener{
		private Context context;
		private LayoutInflater inflater;

		public GroupApplyAdapter(Context context) {
			this.context = context;
			// The inflater is built from getActivity(), not from the context argument.
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount()
		{
			return presenter.getGroups().size()  ;
		}

		@Override
		public Object getItem(int position) {
			return presenter.getGroups().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id.
			return position;
		}

		private  class  GroupApplyHolder{
			    private TextView nameView;
			    private ImageView avatarView;
				private TextView  detailsView;//详细信息
				private TextView  actionView;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			GroupChatB groupChatB= presenter.getGroups().get(position);
			View itemView;
			GroupApplyHolder holder;
			// A recycled view is reused only when it already carries a holder tag.
			if (convertView != null && convertView.getTag() != null) {
				itemView = convertView;
				holder = (GroupApplyHolder) convertView.getTag();
			} else {
				holder=new GroupApplyHolder();
				itemView = inflater.inflate(R.layout.activity_groupapply_item, parent, false);
				itemView.setTag(null);
				holder.nameView = (TextView) itemView.findViewById(R.id.txt_name);
				holder.avatarView=(ImageView) itemView.findViewById(R.id.imgView_avatar);
				holder.actionView=(TextView) itemView.findViewById(R.id.txt_add);
				holder.detailsView=(TextView) itemView.findViewById(R.id.txt_details);

				itemView.setTag(holder);
			}
			// An empty avatar URL falls back to the app launcher icon.
			if(TextUtils.isEmpty(groupChatB.getAvatar_file_small_url())){
				holder.avatarView.setImageResource(R.mipmap.ic_launcher);
			 }else{
				imageLoader.loadImage(groupChatB.getAvatar_file_small_url(),holder.avatarView);
			}
			// String concatenation turns a null name into the text "null".
			holder.nameView.setText(""+groupChatB.getName());
			// Members get a grey framed "added" label; others get a blue "applying" label on a
			// transparent background.
			if(groupChatB.isIs_member()){//判断是否申请是不是会员
				holder.actionView.setBackgroundResource(R.drawable.shape_button_gray_frame_round);
				holder.actionView.setText(getString(R.string.txt_groupapply_myapply_has_add));
				holder.actionView.setTextColor(Color.parseColor("#A7BAD4"));
			}else{
				holder.actionView.setBackgroundResource(R.color.transparent);
				holder.actionView.setText(getString(R.string.txt_groupsearch_applying));
				holder.actionView.setTextColor(Color.parseColor("#006BFF"));
			}
			// The detail line says whether the user was invited or applied to join.
			if(groupChatB.isIs_invite()){//邀请
				holder.detailsView.setText(getString(R.string.txt_groupapply_myapply_has_invite));
			}else{
				holder.detailsView.setText(getString(R.string.txt_groupapply_myapply_join));
			}

			// Keyed tag storing the bean, so the plain tag keeps the holder used for recycling.
			itemView.setTag(R.layout.item_contact_group, groupChatB);
			itemView.setOnClickListener(this);

		return itemView;
		}

		@Override
		public void onClick(View v)
		{

			GroupChatB groupChatB=(GroupChatB) v.getTag(R.layout.item_contact_group);
			if(groupChatB!=null){
				// Taps on rows where the user is not yet a member do nothing.
				if(groupChatB.isIs_member()){
					goTo( GroupMainActivity.class,new MessageChatForm(groupChatB));
				}

			}

		}
	}
}
