/*
 * Shows the user's owned themes in a grid, with an image shown when the owned list is empty. The
 * presenter is assigned only in createPresenter, and onViewCreated builds the adapter around it
 * before asking it to load owned themes. The presenter answers through the ThemeView callbacks:
 * showOwnedThemes fills the adapter, and showPurchaseResult reloads the list, pushes gold and
 * crystal values to the hosting ThemeShopActivity, then fetches recommended themes for caching in
 * FRuntimeData.
 */
package com.app.lib.shop.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.fragment.BaseFragment;
import com.app.lib.shop.R;
import com.app.lib.shop.activity.ThemeShopActivity;
import com.app.lib.shop.adapter.ThemeAdapter;
import com.app.lib.shop.presenter.ThemePresenter;
import com.app.lib.shop.view.ThemeView;
import com.app.model.FRuntimeData;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.bean.ThemeB;
import com.app.presenter.BasePresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.DialogHelper;

import java.util.List;

/**
 * 个人 - 我的主题
 */
public class ThemeMineFragment extends BaseFragment implements ThemeView {

    GridView gridView;
    ThemeAdapter adapter;
    /**
     * Shared with the adapter; it must already exist when onViewCreated runs, because
     * createPresenter is the only place that assigns it.
     */
    ThemePresenter presenter;
    /**
     * Its visibility changes only when the owned list is non-null, so a null list leaves the
     * previous state on screen.
     */
    private ImageView emptyView;

    public static ThemeMineFragment newInstance() {
        Bundle args = new Bundle();
        ThemeMineFragment fragment = new ThemeMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same grid layout as ThemeShopFragment, with attachToRoot false because the
        // fragment's returned view is attached by the framework.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_theme_shop_list, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_theme_shop);
        emptyView = (ImageView) view.findViewById(R.id.iv_themes_empty);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes true where ThemeShopFragment passes false, so both screens share one adapter
        // class.
        adapter = new ThemeAdapter(getContext(), presenter, true);
        gridView.setVerticalSpacing(30);
        gridView.setAdapter(adapter);
        // The load starts after the adapter is set, so the showOwnedThemes callback always has an
        // adapter to fill.
        presenter.loadOwnedThemes();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Repeated calls return the same presenter instead of creating another one.
        if (presenter == null)
            presenter = new ThemePresenter(this);
        return presenter;
    }

    @Override
    public void showThemes(ThemeP bean) {
    }

    @Override
    public void showOwnedThemes(ThemeP bean) {
        List<ThemeB> ownedThemes = bean.getRoom_themes();
        if (ownedThemes != null) {
           // The user's peerage level goes to the adapter along with the list; for example, 3
           // themes hide the empty image and 0 themes show it.
           adapter.setThemes(ownedThemes, bean.getUser_peerage_level());
            if (ownedThemes.size() > 0){
                emptyView.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the owned list first, then the balances, then the recommended themes; the
     * getActivity check skips the balance update when the fragment is detached, and the cast
     * requires a ThemeShopActivity host.
     */
    @Override
    public void showPurchaseResult(ThemeP bean) {
        //购买后获取我的主题列表
        presenter.loadOwnedThemes();
        //刷新本地金币和水晶值
        if (getActivity() != null) {
            ((ThemeShopActivity) getActivity()).setMineGold((int) bean.getI_gold());
            ((ThemeShopActivity) getActivity()).setMineCrystals(bean.getCrystals());
        }
        //设置主页用
        presenter.loadRecommendedThemes();
    }

    @Override
    public void showRecommendedThemes(ThemeP bean) {
        //存储主题信息 ，保存新主题后，不用加载主题列表，主要用于主页显示用
        FRuntimeData.getInstance().setThemeP(bean);
    }

    /**
     * Reads the theme at the index returned by presenter.getThemeType(); a "crystal" pay type
     * shows the crystal tip with that theme's peerage level, and any other pay type opens the
     * recharge dialog.
     */
    @Override
    public void showNotEnoughPay() {
        if (TextUtils.equals(adapter.getThemeAt(presenter.getThemeType()).getPay_type(), "crystal")) {
            ResourceUtils.showCrystalTip(getActivity(), adapter.getThemeAt(presenter.getThemeType()).getPeerage_level(),
                    getActivity().getString(R.string.txt_gift_crystal));
        } else {
            DialogHelper.getInstance().showRechargeDialog(getActivity(), payUrl);
        }
    }

    String payUrl;

    /**
     * Public entry for reloading; the result comes back through showOwnedThemes.
     */
    public void reloadThemes() {
        presenter.loadOwnedThemes();
    }
}
