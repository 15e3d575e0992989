/*
 * Shows a contribution ranking in a pull-to-refresh list, with a header built by the presenter and
 * a panel for the current user's own rank. Setup runs in onActivityCreated: views are found, the
 * adapter starts the first refresh, and pull gestures are wired up. getPeriod, part of RankView,
 * returns rankType, which every shown call sets to "day". showRank fills the user's panel and the
 * adapter, then ends the refresh animation.
 */
package com.app.lib.chatroom.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fragment.BaseListFragment;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.RankAdapter;
import com.app.lib.chatroom.presenter.ContributionRankPresenter;
import com.app.lib.chatroom.view.RankView;
import com.app.model.protocol.CoinsP;
import com.app.model.protocol.bean.CurrentUser;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RoomRankFragment extends BaseListFragment implements RankView {

    PullToRefreshListView listView;
    RankAdapter adapter;
    ContributionRankPresenter presenter;
    LinearLayout myRankLayout;
    ImageLoadPresenter imageLoader;
    boolean dataLoaded;
    private ImageView rankPhoto;
    private TextView rankMoney;
    String rankType = "day";

    @Override
    protected void onFirstVisible() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup viewGroup,
                             @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_rank, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: setupRankPages creates listView and adapter, which setRefreshListener
        // uses.
        setupRankPages();
        setRefreshListener();
        imageLoader = new ImageLoadPresenter(-1);
        dataLoaded = true;
    }

    private void setupRankPages() {
        setRankType("day");
        listView = (PullToRefreshListView) findView(R.id.prl_list);
        myRankLayout = (LinearLayout) findView(R.id.ll_my);

        rankPhoto = (ImageView) findView(R.id.room_rank_photo);
        rankMoney = (TextView) findView(R.id.room_rank_money);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RankAdapter(getActivity(), presenter, listView.getRefreshableView());
        // The presenter-built header is added before setAdapter, which ListView requires on older
        // Android versions.
        listView.getRefreshableView().addHeaderView(presenter.createView(getActivity()));
        listView.setAdapter(adapter);
        // Starts the first load as soon as the list is set up.
        adapter.beginRefresh();
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new ContributionRankPresenter(this);
        }
        return presenter;
    }

    public void setRankType(String type) {
        rankType = type;
    }

    @Override
    public String getPeriod() {
        return rankType;
    }

    @Override
    public void showRank(CoinsP instance) {
        // Without a current-user entry, the personal rank panel is hidden.
        if (instance.getCurrent_user() != null) {
            CurrentUser current_user = instance.getCurrent_user();
            // An empty avatar URL skips the load and leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(current_user.getAvatar_url())) {
                imageLoader.loadImage(current_user.getAvatar_url(), rankPhoto, R.drawable.icon_home_null);
            }
            if (!TextUtils.isEmpty(current_user.getRank_value())) {
                rankMoney.setText(current_user.getRank_value());
            } else {
                // A missing rank value shows as 0 rather than as an empty field.
                rankMoney.setText("0");
            }
            myRankLayout.setVisibility(View.VISIBLE);
        } else {
            myRankLayout.setVisibility(View.GONE);
        }
        adapter.setData(instance);
        // Stops the pull indicator once the data is set; requestDataFinish also stops it.
        listView.onRefreshComplete();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        listView.onRefreshComplete();
    }

    private void setRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Both directions reset the period to "day". Pull-down calls beginRefresh on the
            // adapter, and pull-up calls endRefresh.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                setRankType("day");
                adapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                setRankType("day");
                adapter.endRefresh();
            }
        });
    }

}
