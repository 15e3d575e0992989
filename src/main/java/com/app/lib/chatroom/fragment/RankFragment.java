/*
 * Shows a contribution ranking in a pull-to-refresh list whose first row is a header built by
 * ContributionRankPresenter. Loading is deferred: onActivityCreated builds the views and sets
 * firstLoad. loadIfVisible starts the first refresh only once the inherited visibleToUser flag is
 * also true. getPeriod exposes the ranking period through RankView. Results come back through
 * showRank, which fills in the current user's row and hands the data to RankAdapter.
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

public class RankFragment extends BaseListFragment implements RankView {
    PullToRefreshListView listView;
    private ImageView avatarView;
    private TextView rankValueView;

    LinearLayout headerLayout;
    RankAdapter adapter;
    ContributionRankPresenter presenter;


    ImageLoadPresenter imageLoader;
    boolean firstLoad;
    /**
     * Starts as "week", and every refresh path in this class resets it to "week".
     */
    String period = "week";

    @Override
    protected void loadIfVisible() {
        // loads only once, after the views exist and the fragment is visible
        if (firstLoad && visibleToUser) {
            firstLoad = false;
            adapter.beginRefresh();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the XML root are not applied against a
        // container.
        View v = inflater.inflate(R.layout.fragment_rank, null, false);
        setRootView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initViews creates listView and adapter, which initRefreshListener and
        // loadIfVisible both use.
        initViews();
        initRefreshListener();
        imageLoader = new ImageLoadPresenter(-1);
        // firstLoad is false until this line, so any earlier loadIfVisible call does nothing and
        // never touches the still-null adapter.
        firstLoad = true;
        loadIfVisible();
    }

    private void initViews() {
        setPeriod("week");
        listView = (PullToRefreshListView) findView(R.id.prl_list);
        avatarView = (ImageView) findView(R.id.room_rank_photo);
        rankValueView = (TextView) findView(R.id.room_rank_money);
        headerLayout = (LinearLayout) findView(R.id.ll_my);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The presenter comes from createPresenter and must be non-null here, since createView is
        // called on it next.
        adapter = new RankAdapter(getActivity(), presenter, listView.getRefreshableView());
        // The header is added before setAdapter; ListView on older Android versions rejects
        // headers added after an adapter is set.
        listView.getRefreshableView().addHeaderView(presenter.createView(getActivity()));
        listView.setAdapter(adapter);

    }


    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new ContributionRankPresenter(this);
        }
        return presenter;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    @Override
    public String getPeriod() {
        return period;
    }


    @Override
    public void showRank(CoinsP p) {
        // Without a current user the personal header is hidden, but the list data is still
        // applied.
        if (p.getCurrent_user() != null) {
            CurrentUser user = p.getCurrent_user();

            if (!TextUtils.isEmpty(user.getAvatar_url())) {
                imageLoader.loadImage(user.getAvatar_url(), avatarView, R.drawable.icon_home_null);
            }
            if (!TextUtils.isEmpty(user.getRank_value())) {
                rankValueView.setText(user.getRank_value());
            }else{
                rankValueView.setText("0");
            }
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        adapter.setData(p);
        // Ends the refresh animation here as well as in requestDataFinish.
        listView.onRefreshComplete();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        listView.onRefreshComplete();
    }

    private void initRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setPeriod("week");
                adapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setPeriod("week");
                adapter.endRefresh();
            }
        });
    }
}
