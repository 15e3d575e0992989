/*
 * Shows every shop theme in a grid; tapping a tile previews the theme's large image in a
 * BigThemeDialog, which is created on the first tap and reused after that. The presenter is
 * assigned in createPresenter and must exist by onViewCreated, where the adapter is built around
 * it and the shop list is loaded. showThemes fills the adapter and pushes gold and crystal values
 * to the hosting ThemeShopActivity. After a purchase, the fragment reloads the shop list, fetches
 * recommended themes to cache in FRuntimeData, and asks the activity to refresh the owned-theme
 * list. The adapter's create-room listener closes the current view through the core controller.
 */
package com.app.lib.shop.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseFragment;
import com.app.lib.shop.R;
import com.app.lib.shop.activity.ThemeShopActivity;
import com.app.lib.shop.adapter.ThemeAdapter;
import com.app.lib.shop.dialog.BigThemeDialog;
import com.app.lib.shop.presenter.ThemePresenter;
import com.app.lib.shop.view.ThemeView;
import com.app.model.FRuntimeData;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.bean.ThemeB;
import com.app.presenter.BasePresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.DialogHelper;

/**
 * 个人 - 主题/
 */
public class ThemeShopFragment extends BaseFragment implements ThemeView {

    GridView gridView;
    ThemeAdapter adapter;
    /**
     * Used by both the adapter and this fragment; only createPresenter assigns it.
     */
    ThemePresenter presenter;
    /**
     * Stays null until the first tile tap, then holds the same dialog for every later preview.
     */
    BigThemeDialog dialog;

    public static ThemeShopFragment newInstance() {
        Bundle args = new Bundle();
        ThemeShopFragment fragment = new ThemeShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the framework attaches the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_theme_shop_list, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_theme_shop);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The false flag separates this shop grid from the owned-theme grid, which passes true.
        adapter = new ThemeAdapter(getContext(), presenter, false);
        gridView.setVerticalSpacing(30);
        gridView.setAdapter(adapter);
        presenter.loadThemes();
        // Each tap records the position, takes the theme from the adapter, and shows its image in
        // the shared dialog.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeShopFragment.this.selectedPosition = position;
                ThemeB theme = adapter.getThemeAt(position);
                if (dialog == null){
                    dialog = new BigThemeDialog(getContext());
                }
                // The image URL is loaded before show, so a reused dialog never displays the
                // previously tapped theme.
                dialog.loadImage(theme.getTheme_image_url());
                dialog.show();
            }
        });
        // Fires when the adapter reports that a room should be created; the handler finishes the
        // current view through the jump controller.
        adapter.setCreateRoomListener(new ThemeAdapter.CreateRoomListener() {
            @Override
            public void onCreateRoom() {
                ControllerProvider.getCoreController().getIjumpControllerImpl().finishView();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns the existing presenter on repeated calls, so the adapter and the fragment keep
        // one instance.
        if (presenter == null)
            presenter = new ThemePresenter(this);
        return presenter;
    }

    @Override
    public void showThemes(ThemeP bean) {
        // A null theme list leaves the adapter unchanged, but the balances below are still
        // refreshed from the same response.
        if (bean.getRoom_themes() != null) {
            adapter.setThemes(bean.getRoom_themes(), bean.getUser_peerage_level());
        }
        //刷新金币和水晶值
        if (getActivity() != null) {
            ((ThemeShopActivity) getActivity()).setMineGold((int) bean.getI_gold());
            ((ThemeShopActivity) getActivity()).setMineCrystals(bean.getCrystals());
        }
    }

    @Override
    public void showOwnedThemes(ThemeP bean) {
    }

    /**
     * Handles only the shop side directly; the owned list refreshes through the activity's
     * refreshMineThemeList, and only while the fragment is attached.
     */
    @Override
    public void showPurchaseResult(ThemeP bean) {
        //购买后 刷新主题列表
        presenter.loadThemes();
        //设置主页用
        presenter.loadRecommendedThemes();
        //通知我的主题列表刷新
        if (getActivity() != null)
            ((ThemeShopActivity) getActivity()).refreshMineThemeList();
    }

    @Override
    public void showRecommendedThemes(ThemeP bean) {
        //存储主题信息 ，保存新主题后，不用加载主题列表，主要用于主页显示用
        FRuntimeData.getInstance().setThemeP(bean);
    }

    /**
     * Looks up the theme at presenter.getThemeType() and chooses the crystal tip for a "crystal"
     * pay type, otherwise the recharge dialog.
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

    /**
     * Overwritten on every grid tap with the tapped position.
     */
    int selectedPosition;
    String payUrl;
}
