/*
 * Music library screen with two tabs, my music (HotMusicFragment2) and hot music
 * (HotMusicFragment), plus a shared MusicPlayBar for playback. The bar is built in initViews and
 * started in onAfterCreate, and it reports player events back here; each event asks both fragments
 * to refresh. A "more" button opens a drop-down popup with two rows. Upload shows a dialog with
 * the current user's upload URL and a copy button, and local music opens LocalMusicActivity.
 * Pressing back releases the bar and sets result code 10000.
 */
package com.app.lib.chatroom.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.MusicControlView;
import com.app.lib.chatroom.view.PlayerStateListener;
import com.app.lib.chatroom.fragment.HotMusicFragment;
import com.app.lib.chatroom.fragment.HotMusicFragment2;
import com.app.lib.chatroom.ui.MusicPlayBar;
import com.app.controller.ControllerProvider;
import com.app.model.protocol.bean.Music;
import com.app.widget.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MusicLibraryActivity extends BaseActivity implements View.OnClickListener, MusicControlView, PlayerStateListener {

    private TabLayout tabLayout;
    private MusicPagerAdapter adapter;
    private ImageView backButton;
    private ImageView moreButton;
    private LinearLayout localMusicLayout;
    private LinearLayout uploadMusicLayout;
    private View musicPlayView;
    private NoScrollViewPager viewPager;
    private List<String> tabTitles = new ArrayList<>();
    private PopupWindow popupWindow;
    private View popupView;
    private MusicPlayBar musicController;
    private Dialog dialog;
    /**
     * Read once from the current user in initViews, and used by both the dialog text and the copy
     * button.
     */
    private String uploadMusicUrl = "";
    /**
     * The two fragments are created once and kept here, so the pager adapter, the popup actions
     * and the player callbacks all reach the same instances.
     */
    private HotMusicFragment2 myMusicFragment;
    private HotMusicFragment hotMusicFragment;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        initViews();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Relies on initViews having already created musicController during onCreateContent.
        musicController.start();
    }

    private void initPlaceholder() {

    }


    private void initViews() {
        initPlaceholder();
        tabLayout = (TabLayout) findViewById(R.id.tabs_music_lib);
        musicPlayView = findViewById(R.id.view_music_play);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager_music);
        backButton = (ImageView) findViewById(R.id.img_music_lib_back);
        moreButton = (ImageView) findViewById(R.id.img_music_lib_more);
        myMusicFragment = new HotMusicFragment2();
        hotMusicFragment = new HotMusicFragment();
        // The play bar gets the application context, and this activity becomes its listener,
        // receiving onChange, onPlayerStart and onPlayerPause.
        musicController = new MusicPlayBar(getApplicationContext(), musicPlayView);
        musicController.setListener(this);


        //使用layoutInflater填充popWindow要展示的布局文件
        popupView = LayoutInflater.from(this).inflate(R.layout.item_popup_music, null, false);
        // The popup layout is inflated without a parent and its two rows are looked up now, so
        // addViewAction can attach click handlers before the popup is ever shown.
        uploadMusicLayout = (LinearLayout) popupView.findViewById(R.id.layout_pop_upload_music);
        localMusicLayout = (LinearLayout) popupView.findViewById(R.id.layout_pop_local_music);

        //添加Tab选项卡
        tabTitles.add(getString(R.string.string_my_music));
        tabTitles.add(getString(R.string.string_hot_music));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);  //设置tab模式，当前为系统默认模式
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));   //添加tab选项卡
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));


        //通过FragmentPagerAdapter适配器适配数据
        adapter = new MusicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);//设置tablayout与viewpager联动

        uploadMusicUrl = ControllerProvider.getDataHelper().getCurrentUser().getUpload_music_url();

        // Posting runs setIndicator on a later pass of the main looper, after setupWithViewPager
        // has created the tab views whose margins it changes.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 10, 10);
            }
        });
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        localMusicLayout.setOnClickListener(this);
        uploadMusicLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One listener serves both title buttons and both popup rows, so the branches dispatch on
        // the view id.
        int i = v.getId();

        if (i == R.id.img_music_lib_back) {
            onBackPressed();

        } else if (i == R.id.img_music_lib_more) {
            showPopupWindows();

        } else if (i == R.id.layout_pop_upload_music) {
            showCommonDialog(this);
            dismissPopupWindows();

        } else if (i == R.id.layout_pop_local_music) {
            goTo(LocalMusicActivity.class);
            dismissPopupWindows();

        }
    }


    /**
     * TabFragment
     */
    class MusicPagerAdapter extends FragmentPagerAdapter {
        /**
         * Returns the two prebuilt fragments by position. getCount is fixed at 2, which matches
         * tabTitles and the getItem branches; any other position gets null.
         */
        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //返回对应位置的fragment
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return myMusicFragment;
            } else if (position == 1) {
                return hotMusicFragment;
            }

            return null;
        }

        //设置标题
        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager labels the tabs from these titles.
            return tabTitles.get(position);
        }

        //设置选项卡个数
        @Override
        public int getCount() {
            return 2;
        }

    }


    /**
     * Creates the popup once and reuses it. If it is already showing, it is dismissed, which runs
     * the previous dismiss listener and restores full opacity, and is then shown and dimmed again.
     */
    public void showPopupWindows() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // 以下拉的方式显示，并且可以设置显示的位置
        popupWindow.showAsDropDown(moreButton, 20, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open. The dismiss
        // listener sets it back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * 上传音乐提示弹窗
     *
     * @param context
     */
    public void showCommonDialog(Context context) {
        // Any open dialog is cancelled first, so only one upload dialog exists at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_music, null);
        TextView contentTv = (TextView) view.findViewById(R.id.txt_content);
        TextView cancleTv = (TextView) view.findViewById(R.id.txt_cancle_event);
        TextView copyTv = (TextView) view.findViewById(R.id.txt_cancle_copy);

        // The message is a localized prefix followed directly by the upload URL.
        contentTv.setText(context.getString(R.string.string_music_guanwang) + uploadMusicUrl);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog = null;
            }
        });
        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the raw URL on the clipboard as plain text.
                cmb.setText(uploadMusicUrl);
                showToast(R.string.repicating_success);
                dialog.cancel();
                dialog = null;
            }
        });

        dialog.setContentView(view);
        // Back and outside touches do not close the dialog, so only the two buttons do; each one
        // clears the dialog field after cancelling.
        dialog.setCancelable(false);
        dialog.show();

    }

    public void dismissPopupWindows() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void checkDownload() {
        if (myMusicFragment != null) {
            // Reloads the my-music tab through its requestData.
            myMusicFragment.requestData();
        }
    }

    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reflection on the private LinearLayout of the tabs (named slidingTabIndicator in the
        // support design library 28; older versions called it mTabStrip); the lookup's result is
        // not checked for null before use.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dip to pixels using the system display metrics; for example, 10 dip at density
        // 2.0 gives 20 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Each tab gets zero width and weight 1, so the tabs share the strip equally; the
            // margins then narrow each tab, and the padding is cleared so the margins alone set
            // the gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    @Override
    public void showMusicControl() {
        // Shows the shared play bar.
        musicController.show();
    }


    @Override
    public void deleteSuccess(Music music) {
        // The deleted music is passed only to hotMusicFragment.saveMusic; the my-music tab is not
        // notified here.
        if (hotMusicFragment != null) {
            hotMusicFragment.saveMusic(music);
        }
    }

    @Override
    public void onChange(Music music) {
        // Track change, start and pause all do the same thing: both tabs get refreshOnShow(false).
        hotMusicFragment.refreshOnShow(false);
        myMusicFragment.refreshOnShow(false);
    }

    @Override
    public void onPlayerStart() {
        hotMusicFragment.refreshOnShow(false);
        myMusicFragment.refreshOnShow(false);
    }

    @Override
    public void onPlayerPause() {
        hotMusicFragment.refreshOnShow(false);
        myMusicFragment.refreshOnShow(false);
    }


    @Override
    public void userRoleChangeToast(int happenId) {
        showToast(happenId);
    }


    @Override
    public void onBackPressed() {
        // The play bar is released before the result is set and the activity finishes.
        musicController.release();
        setResult(10000);
        super.onBackPressed();
    }

}
