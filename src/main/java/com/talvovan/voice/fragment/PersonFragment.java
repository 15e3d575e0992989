/*
 * Shows the signed-in user's own profile page: name, signature, ID, diamonds, fan and follow
 * counts, level and nobility badges, experience bar, the gift worn on the head, and a list of
 * extra menu entries. Views are bound once in onActivityCreated. Each onResume asks the
 * StorePresenter for user info and store menus, and the presenter answers through the UserInfoView
 * callbacks showUserDetail, showStore, showCustomsUser and requestDataFinish. The userDetail field
 * set by showUserDetail is later read by the click handler, and menuItems is one list shared with
 * the inner adapter. onResume uses the presenter field directly, so getPresenter must already have
 * run to create it.
 */
package com.talvovan.voice.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.form.MessageChatForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.fragment.BaseFragment;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.shop.activity.StoreActivity;
import com.app.lib.userdetail.activity.SignatureActivity;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.FRuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CustomsUserB;
import com.app.model.protocol.bean.StoreB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;
import com.app.widget.NoScrollListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.talvovan.voice.R;
import com.talvovan.voice.activity.FansActivity;
import com.talvovan.voice.activity.MedalActivity;
import com.talvovan.voice.activity.NobilityActivity;
import com.talvovan.voice.activity.SettingsActivity;
import com.talvovan.voice.view.UserInfoView;
import com.talvovan.voice.presenter.StorePresenter;
import com.talvovan.voice.utils.LevelResUtils;
import com.lib.game.activity.GamesMoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资料Fragment
 */

public class PersonFragment extends BaseFragment implements View.OnClickListener, UserInfoView {
    private CircleImageView avatarView;
    private TextView nameText;
    private TextView signatureText;
    private TextView diamondNumText;
    private TextView idText;
    private TextView fansNumText;
    private TextView attentionNumText;
    private TextView nameModifyText;
    private TextView rateText;
    private View settingsView;
    private View medalView;
    private View nobilityView;
    private View moneyView;
    private ImageView nobilityImage;
    private ImageView segmentImage;

    private ProgressBar progressBar;
    /**
     * Holds the extra menu rows filled from the store response through PersonMoreAdapter.
     */
    private NoScrollListView moreList;
    private ImageView giftImage;
    private PersonMoreAdapter adapter;
    private View makeGoldCoinView;
    private View gameView;
    private View shopView;
    private View customerView;
    private StorePresenter presenter;
    /**
     * The same list object is passed to the adapter, so showStore must change it in place rather
     * than assign a new list, or the adapter would keep showing stale rows.
     */
    private List<StoreB> menuItems;
    /**
     * Loader for the avatar and static gift images; ic_launcher is its fallback image and per-call
     * placeholders are passed separately.
     */
    private ImageLoadPresenter imageLoader;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, since the fragment system
        // attaches the returned view; setRootView hands it to the base class before findView is
        // used in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_person, container, false);
        imageLoader = new ImageLoadPresenter(R.mipmap.ic_launcher);
        setRootView(rootView);
        return rootView;
    }

    /**
     * Stays null until the first showUserDetail callback; until then, taps on the avatar or name
     * do nothing.
     */
    private UserDetailP userDetail;
    private View rootView;

    /**
     * Creates one StorePresenter on first call, with this fragment as its view, and returns that
     * same instance on every later call.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new StorePresenter(this);
        }
        return presenter;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the adapter below so both share this exact instance.
        menuItems = new ArrayList<>();
        avatarView = findView(R.id.imgView_avatar);
        rateText = findView(R.id.txt_person_rate);
        segmentImage = findView(R.id.img_segment);
        attentionNumText = findView(R.id.txt_attention_num);
        fansNumText = findView(R.id.txt_fans_num);
        nameText = findView(R.id.txt_person_name);
        nameModifyText = findView(R.id.txt_person_name_modify);
        nobilityImage = findView(R.id.img_person_name_nobility);
        signatureText = findView(R.id.txt_person_content);
        diamondNumText = findView(R.id.txt_person_diamond_num);
        settingsView = findView(R.id.ll_person_settings);
        idText = findView(R.id.txt_person_id);
        moneyView = findView(R.id.ll_person_money);
        progressBar = findView(R.id.progress_person);
        medalView = findView(R.id.ll_person_medal);
        nobilityView = findView(R.id.ll_person_nobility);
        fansLayout = findView(R.id.ll_fans);
        followLayout = findView(R.id.ll_follew);
        makeGoldCoinView = findView(R.id.ll_make_gold_coin);
        shopView = findView(R.id.ll_person_shop);
        customerView = findView(R.id.ll_person_customer);
        giftImage = findView(R.id.img_person_git);
        moreList = findView(R.id.list_rerson_more);
        gameView = findView(R.id.ll_person_game);
        // showStore later refills menuItems and notifies this adapter.
        adapter = new PersonMoreAdapter(menuItems, getActivity());
        moreList.setAdapter(adapter);
        settingsView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        makeGoldCoinView.setOnClickListener(this);
        moneyView.setOnClickListener(this);
        shopView.setOnClickListener(this);
        signatureText.setOnClickListener(this);
        medalView.setOnClickListener(this);
        customerView.setOnClickListener(this);
        gameView.setOnClickListener(this);
        segmentImage.setOnClickListener(this);
        nobilityView.setOnClickListener(this);
        nameModifyText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are repeated on every resume, so edits made in activities opened from this
        // page, such as the signature, show up on return.
        presenter.loadUserInfo();
        presenter.loadStores();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the avatar and name branch fills this form.
        UserDetailForm privateForm = null;
        if (id == R.id.ll_person_money) {//跳转到金币钻石充值商城
            AppUtils.openUrl("url://m/products");
        } else if (id == R.id.ll_person_settings) {//设置
            goTo(SettingsActivity.class);
        } else if (id == R.id.imgView_avatar
                || id == R.id.txt_person_name
                || id == R.id.txt_person_name_modify) {//头像，跳转到个人详情
            // With no user detail loaded yet there is no ID to open, so the tap is ignored.
            if (null != userDetail) {
                privateForm = new UserDetailForm();
                privateForm.id = userDetail.getId();
                goTo(UserDetailsActivity.class, privateForm);
            }
        } else if (id == R.id.ll_fans) {//跳转到粉丝列表
            // Fans and following both open FansActivity; here fans passes an empty UserForm and
            // following passes no form at all.
            goTo(FansActivity.class, new UserForm());
        } else if (id == R.id.ll_follew) {//关注列表
            goTo(FansActivity.class);
        } else if (id == R.id.img_segment) {//等级说明
            if (segmentImage.getVisibility() == View.VISIBLE) {
                AppUtils.openUrl("url://m/users/level_introduce");
            }
        } else if (id == R.id.ll_make_gold_coin) {//跳转到赚金币
            AppUtils.openUrl("url://m/gold_works");
        } else if (id == R.id.ll_person_shop) {//我的店铺
            goTo(StoreActivity.class);
        } else if (id == R.id.txt_person_content) {
            //个性签名
            UserForm uf = new UserForm();
            // The current signature text is passed so the editor opens with it.
            uf.signature = signatureText.getText().toString();
            goTo(SignatureActivity.class, uf);
        } else if (id == R.id.ll_person_medal) {
            //勋章
            goTo(MedalActivity.class);
        } else if (id == R.id.ll_person_customer) {//第一个 私信我们进入会话
            // Opens nothing directly; the presenter fetches the customer-service user and
            // showCustomsUser then opens the chat.
            presenter.loadCustomsUser();
        } else if (id == R.id.ll_person_nobility) {//贵族
            goTo(NobilityActivity.class);
        } else if (id == R.id.ll_person_game) {
            //游戏
            goTo(GamesMoreActivity.class);
        }
    }

    /**
     * 返回用户详情
     */
    @Override
    public void showUserDetail(UserDetailP userDetailP) {
        // The detail and the global peerage level are stored before the isAdded check, so the
        // runtime data stays current even when the fragment is detached and its views must not be
        // touched.
        userDetail = userDetailP;
        // 更新数据
        FRuntimeData.getInstance().setPeerage_level(userDetail.getPeerage_level());
        if (!isAdded()) {
            return;
        }
        //名字
        if (!TextUtils.isEmpty(userDetailP.getNickname())) {
            nameText.setText(userDetailP.getNickname());
        }
        //个性签名
        if (userDetailP.getMonologue() != null && !TextUtils.isEmpty("" + userDetailP.getMonologue())) {
            signatureText.setText("" + userDetailP.getMonologue());
        }
        // Shows the gold value followed by the diamond suffix string.
        if (!TextUtils.isEmpty(userDetailP.getI_gold())) {
            //钻石数量
            diamondNumText.setText(userDetailP.getI_gold() + getResString(R.string.person_diamond));
        }
        //id
        idText.setText("ID:" + userDetailP.getUid());
        //等级
        if (!TextUtils.isEmpty(userDetailP.getI_segment()) && userDetailP.getLevel() > 0) {
            int levelDrawable =  LevelResUtils.levelDrawableId(getActivity(),userDetailP.getI_segment(),userDetailP.getLevel());
            if (levelDrawable > 0) {
                segmentImage.setImageResource(levelDrawable);
                segmentImage.setVisibility(View.VISIBLE);
            } else {
                segmentImage.setVisibility(View.GONE);
            }
        } else {
            segmentImage.setImageResource(R.drawable.icon_user_level_0);
        }

        //是否有贵族
        if (userDetail.getPeerage_level() > 0) {
            nobilityImage.setImageResource(LevelResUtils.nobilitySmallId(getActivity(),userDetail.getPeerage_level()));
            rateText.setText(" X " + userDetail.getRate());
            nobilityImage.setVisibility(View.VISIBLE);
            rateText.setVisibility(View.VISIBLE);
        } else {
            nobilityImage.setVisibility(View.GONE);
            rateText.setVisibility(View.GONE);
        }
        //粉丝数量
        fansNumText.setText(String.valueOf(userDetailP.getFollowed_num()));
        //关注数量
        attentionNumText.setText(String.valueOf(userDetailP.getFollow_num()));
        imageLoader.displayImage(userDetailP.getAvatar_small_url(), avatarView, R.drawable.icon_home_null);
        // The bar runs 0 to 100, and the cast to int drops any fraction of the scale value.
        progressBar.setMax(100);
        progressBar.setProgress((int) userDetailP.getCurrent_level_have_experience_scale());
        // 用户头顶选中的礼物
        if (userDetailP.getUser_hat_gift() != null) {
            if (!TextUtils.isEmpty(userDetailP.getUser_hat_gift().getRender_type())) {
                if (TextUtils.equals(userDetailP.getUser_hat_gift().getRender_type(), "gif")) {
                    if (!TextUtils.isEmpty(userDetailP.getUser_hat_gift().getDynamic_image_url())) {
                        giftImage.setVisibility(View.VISIBLE);
                        loadGif(userDetailP.getUser_hat_gift().getDynamic_image_url(),giftImage);
                    } else {
                        clearGiftImage();
                    }
                } else {
                    if (!TextUtils.isEmpty(userDetailP.getUser_hat_gift().getImage_url())) {
                        giftImage.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(userDetailP.getUser_hat_gift().getImage_url(), giftImage, R.drawable.icon_gift_default);
                    } else {
                        clearGiftImage();
                    }
                }
            }
        } else {
            giftImage.setVisibility(View.GONE);
            clearGiftImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the gift image's drawable and Glide request when the fragment is destroyed.
        clearGiftImage();
    }

    protected void clearGiftImage() {
        recycleImage(giftImage);
    }

    /**
     * Detaches the drawable's callback so an animated drawable no longer drives this view. It then
     * removes both image and background and clears Glide's request on the view, so a pending load
     * cannot write into it.
     */
    protected void recycleImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
        Glide.clear(imageView);
    }

    @Override
    public void showStore(StoreP store) {
        // Guards against the callback arriving before onActivityCreated has created the list and
        // adapter. A null store or an empty menu list leaves the list empty, and the adapter is
        // notified in every case.
        if (menuItems == null) return;
        menuItems.clear();
        if (store != null && store.getUser_menu_lists() != null && store.getUser_menu_lists().size() > 0) {
            menuItems.addAll(store.getUser_menu_lists());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCustomsUser(CustomsUserB customsUserB) {
        // Builds a chat form addressed to the customer-service user, marks it as a customs chat
        // and opens ChatActivity with it.
        MessageChatForm form = new MessageChatForm();
        form.toUserId = String.valueOf(customsUserB.getUser_id());
        form.toNickName = customsUserB.getNickname();
        form.toUserAvatar = customsUserB.getAvatar_url();
        form.setCustoms(true);
        goTo(ChatActivity.class, form);
    }


    @Override
    public void requestDataFinish() {
        // Called by the presenter when a request completes, to hide the progress indicator.
        hideProgress();
    }


    /**
     * Inner class that reads the list it was given, which is the fragment's menuItems, and lets a
     * tap on a row open that entry's URL.
     */
    public class PersonMoreAdapter extends BaseAdapter {
        private List<StoreB> items;
        private Context context;
        /**
         * This loader's fallback is the photo placeholder, separate from the fragment's own
         * loader.
         */
        private ImageLoadPresenter imageLoader = new ImageLoadPresenter(R.drawable.icon_photo_default);

        public PersonMoreAdapter(List<StoreB> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call and convertView is not used; the ViewHolder
            // lookups then run on that fresh view.
            View view = LayoutInflater.from(context).inflate(R.layout.item_person_more, null);
            ImageView avatarView = (ImageView) ViewHolder.get(view, R.id.img_person_more_avare);
            TextView nameText = (TextView) ViewHolder.get(view, R.id.txt_person_more_name);
            // Kept final so the click listener below can read this row's entry.
            final StoreB store = items.get(position);
            if (!TextUtils.isEmpty(store.getImage_url())) {
                imageLoader.displayImage(store.getImage_url(), avatarView, R.drawable.icon_photo_default);
            }
            if (!TextUtils.isEmpty(store.getName())) {
                nameText.setText(store.getName());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries with an empty URL ignore taps.
                    if (!TextUtils.isEmpty(store.getUrl())) {
                        AppUtils.openUrl(store.getUrl());
                    }
                }
            });
            return view;
        }
    }

    /**
     * Loads only when called on the main thread; from any other thread the call does nothing. Both
     * listener methods return false, so Glide's own handling of errors and results goes on
     * unchanged. The image is fully disk-cached, loaded without a fade and sized to 30 by 30, and
     * the 10000 passed to the target is the maximum number of animation loops.
     */
    private synchronized void loadGif(String resource, ImageView image) {
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            Glide.with(this).load(resource).listener(new RequestListener<String, GlideDrawable>() {
                       @Override
                       public boolean onException(Exception e, String resource, Target<GlideDrawable> target, boolean isFirstResource) {
                           return false;
                       }

                       @Override
                       public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                           return false;
                       }
                   }
            ).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(30, 30).into(new GlideDrawableImageViewTarget(image, 10000));
        }
    }
}
