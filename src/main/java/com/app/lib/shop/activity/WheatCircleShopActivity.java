/*
 * Shows a gift shop in a pull-to-refresh grid and handles buying gifts. GiftListPresenter loads
 * pages and purchases and reports back through the GiftView callbacks. dataChange fills the shared
 * gifts list that the adapter shows, and sendsuccess updates the balances. A buy tap goes to
 * showDialogs, which checks can_buy, records peerageLevel and payType, and on confirm asks the
 * presenter to buy. If funds are short, showNotEnoughPay reads those recorded fields. Tapping a
 * gift's image or name opens a preview overlay, and tapping the overlay hides it and clears the
 * image.
 */
package com.app.lib.shop.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.lib.shop.R;
import com.app.lib.shop.adapter.GiftShopAdapter;
import com.app.lib.shop.view.GiftView;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.BasePresenter;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/***
 * 小麦圈里商城（水晶商城）
 *
 */
public class WheatCircleShopActivity extends BaseActivity implements GiftView {

	UserForm userForm;
    GiftListPresenter presenter;//赠送礼物接口

	List<GiftB> gifts;
	PullToRefreshGridView giftGrid;//下拉刷新，上拉加载
    GiftShopAdapter giftAdapter;//适配器
	public FrameLayout fr_gift_gif;//礼物界面

	private ImageView giftShowImage;
	private CircleImageView avatarImage;
    private ImagePresenter imageLoader;//头像加载图片设置

	private TextView goldText;//显示金币
	private TextView crystalText;//显示水晶
	private TextView rechargeText;//充值
    /**
     * Set by showDialogs from the gift last opened, and read later by showNotEnoughPay.
     */
    private int peerageLevel;//礼物所需的爵位等级
    private int userPeerageLevel;//用户等级
    /**
     * 1 for gold, 2 for crystal, kept between the dialog and the insufficient-funds callback.
     */
    private int payType;//支付类型
    String payUrl = "";//充值连接
	/**
	 * Number of gifts asked for on each load and load-more call.
	 */
	private int pageSize=4;
	/**
	 * Stays 0 when the activity gets no UserForm parameter.
	 */
	private int userId=0;
	int pageIndex ;//页码

	@Override
	protected BasePresenter getPresenter() {
		// Created on first use, and the same instance is returned on every later call. initViews
		// and initListeners use this field.
		if (presenter == null) {
			presenter = new GiftListPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wheat_circleshop);//进入水晶商城界面
		super.onCreateContent(savedInstanceState);
		setTitle(getString(R.string.txt_wheatcicle_shop));//标题名称设置
		userForm = (UserForm) getParam();//获得用户数据信息
        if(userForm!=null){//如果能成功获取用户信息数据
			userId=userForm.user_id;//获取用户的id
		}
		// Order matters: initViews creates giftAdapter, which bindGiftClick then uses, and
		// initListeners starts the first load.
		initViews();//初始化界面
		bindGiftClick();//绑定礼物点击事件
		initListeners();//主要是初始化下拉刷新，上拉加载监听


	}

    private void bindGiftClick() {

		giftAdapter.setClickListener(new GiftShopAdapter.OnShopGiftClickListener() {

			@Override
			public void onGiftClick(View v, GiftB gift) {
				// Routes by the id of the tapped view: the purchase button opens the buy dialog,
				// and the name or image opens the preview.
				if (v.getId() == R.id.btn_gift_shop_purchase) {
					//购买点击事件处理方法
					showDialogs(gift);
				} else if (v.getId() == R.id.txt_gift_shop_drive
						|| v.getId() == R.id.img_gift_shop) {
					//礼物图片或礼物名称点击
					if (!TextUtils.isEmpty(gift.getRender_type())) {
						// Only a render type equal to "gif" gets an animated load. Any other
						// non-empty type uses the static loader, and an empty type does nothing.
						// The overlay appears only when the chosen URL is non-empty.
						if (TextUtils.equals(gift.getRender_type(), "gif")) {
							//如果礼物的类型是动画图片
							if (!TextUtils.isEmpty(gift.getDynamic_image_url())) {
								loadGifImage(gift.getDynamic_image_url(),
										giftShowImage);
								fr_gift_gif.setVisibility(View.VISIBLE);
							}
						} else {
							//如果礼物的类型是静态图片
							if (!TextUtils.isEmpty(gift.getImage_url())) {
								imageLoader
										.loadImage(gift.getImage_url(),
												giftShowImage,
												R.drawable.icon_gift_default);
								fr_gift_gif.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});
	}

	private void initListeners() {
		// The first load uses the same call as pull-down, so the presenter's refreshing flag
		// decides how dataChange merges the results.
		presenter.loadGifts(pageSize);//起初先加载礼物信息
		giftGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            //下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				//重新加载礼物信息
				presenter.loadGifts(pageSize);

			}

            //上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				//加载更多礼物
				presenter.loadMoreGifts(pageSize);
			}
		});

		fr_gift_gif.setOnClickListener(new View.OnClickListener() {
			//礼物图片区域，点击关闭界面
			@Override
			public void onClick(View v) {
				// Hiding alone would leave a GIF loaded, so the background and the Glide request
				// are also cleared.
				fr_gift_gif.setVisibility(View.GONE);
				giftShowImage.setBackground(null);
				Glide.clear(giftShowImage);
			}
		});

		setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
                          //退出页面
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
	}

	private void initViews() {
		gifts = new ArrayList<GiftB>();
		imageLoader = new ImagePresenter(R.drawable.img_load_defult_gift);
		giftGrid = (PullToRefreshGridView) findViewById(R.id.grid_gift_shop);
		giftShowImage = (ImageView) findViewById(R.id.img_gift_show);
        fr_gift_gif = (FrameLayout) findViewById(R.id.fr_gift_gif);//礼物动态图片显示界面
		avatarImage = (CircleImageView) findViewById(R.id.img_gift_avatar);//用户个人头像信息
		rechargeText = (TextView) findViewById(R.id.tv_theme_recharge);//点击充值
		crystalText = (TextView) findViewById(R.id.tv_mine_crystal);//水晶余额
		goldText = (TextView) findViewById(R.id.tv_mine_gold);//金币余额

		rechargeText.setOnClickListener(new View.OnClickListener() {//充值界面
            
			@Override
			public void onClick(View arg0) {

				AppUtils.openUrl("url://m/products");
			}
		});

		// The avatar comes from the stored current user and is skipped when there is no user or no
		// small avatar URL.
		UserDetailP detail = ControllerProvider.getDataHelper().getCurrentUser();
		//加载头像照片
		if (detail != null
				&& !TextUtils.isEmpty(detail.getAvatar_small_url())) {
			imageLoader.loadImage(detail.getAvatar_small_url(), avatarImage,
					R.drawable.icon_photo_default);
		}

        // The adapter shares the gifts list, so changes made in dataChange show after
        // notifyDataSetChanged.
        giftAdapter = new GiftShopAdapter(gifts, this,presenter,userId,4);
		giftGrid.setAdapter(giftAdapter);
		// BOTH turns on the pull-down and pull-up gestures that feed the two refresh callbacks.
		giftGrid.setMode(PullToRefreshBase.Mode.BOTH);
	}

	//用于刷新界面上的水晶值、金币值，还有礼物显示界面的存在值(通过赠送的礼物数量)
	@Override
	public void dataChange(GiftInfoP info) {

		// An empty pay URL keeps the previous value, so the recharge dialog uses the last
		// non-empty one.
		if (!TextUtils.isEmpty(info.getPay_url())) {
			payUrl = info.getPay_url();
		}

		userPeerageLevel = info.getUser_peerage_level();
		goldText.setText(info.getI_gold());
		crystalText.setText(info.getCrystals());
		
		// A refresh replaces the list and a load-more appends. For example, with 4 shown,
		// load-more returning 4 gives 8, while refresh returning 4 gives 4. An empty or missing
		// gift list leaves the grid as it was.
		if (info != null && info.getGifts()!=null && info.getGifts().size()>0) {
			if (presenter.refreshing) {
				gifts.clear();
				gifts.addAll(info.getGifts());
			} else {
				gifts.addAll(info.getGifts());
			}
			giftAdapter.notifyDataSetChanged();
		}
	}

	//礼物购买赠送弹出窗口
	public void showDialogs(final GiftB gift) {
		// Stored before the can_buy check, so the nobility dialog and a later insufficient-funds
		// prompt both use this gift's level.
		peerageLevel = gift.getPeerage_level();//允许接收人爵位等级
		if (!gift.isCan_buy()) {//如果不允许购买，提示所需爵位等级
			ResourceUtils.showNobilityDialog(this,
					this.peerageLevel,userPeerageLevel,
					getResString(R.string.txt_nobility_up_gift));
			return;
		}

		// Only the exact text "crystal" picks crystal payment. Any other value, null included,
		// means gold.
		if (TextUtils.equals(gift.getPay_type(), "crystal")) {//表明使用水晶进行支付
			payType = 2;//2代表水晶支付
		} else {//表明使用金币进行支付
			payType = 1;//1代表金币支付
		}
		//礼物价格
		String msg = ResourceUtils.formatGiftPrice(
				getResString(R.string.txt_gifts_gift),
				getResString(R.string.txt_gifts_gift_crystal), gift);

		//弹出购买提醒框
		DialogHelper.getInstance().showRoomOutDialog(this,
				getString(R.string.txt_give_gift),
				msg,
				getString(R.string.txt_cancel),//取消
				getString(R.string.txt_determine),//确定
				new DialogHelper.DialogActionListener() {

					@Override
					public void onResult(Object object) {

					}

					@Override
					public void onCancel() {

					}

					// Only confirm triggers the purchase. Cancel and onResult do nothing.
					@Override
					public void onConfirm() {
						//执行礼物购买赠送
						presenter.buyGift(gift, userId,
								pageIndex, false);//在该对话框中点击“赠送”后触发的事件
					}

				});

	}

	@Override
	public void showNotEnoughPay() {
		// payType comes from the last showDialogs call, so the prompt matches the currency of the
		// gift just confirmed.
		if (payType == 2) {//如果使用水晶支付，你的水晶金币余额不足
			ResourceUtils.showCrystalTip(this.getActivity(),
					peerageLevel,
					getResString(R.string.txt_gift_crystal));
		} else {
			DialogHelper.getInstance().showRechargeDialog(this.getActivity(),payUrl);//你的金币余额不足，是否前往充值的提醒界面
		}
	}

	@Override
	public void sendsuccess(GiftBackP info) {
		// The balances returned by the purchase replace the displayed ones. The grid is not
		// reloaded.
		goldText.setText(String.valueOf(info.getI_gold()));
		crystalText.setText(String.valueOf(info.getCrystals()));
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress(getString(R.string.txt_progress), true);
	}

	@Override
	public void requestDataFail(String error) {
		super.requestDataFail(error);
		showToast(error);
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Collapses the pull-to-refresh header or footer once the request ends.
		giftGrid.onRefreshComplete();
	}

	private synchronized void loadGifImage(final String url,
                                           final ImageView view) {
		// Glide.with needs the main thread, so a call from any other thread loads nothing.
		if (Util.isOnMainThread()) {
			Glide.with(this).load(url)
					.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

						@Override
						public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
								String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
								boolean isFromMemoryCache, boolean isFirstResource) {
							// Both listener methods return false, so Glide goes on with its
							// default handling and sets the drawable or error itself.
							return false;
						}

						@Override
						public boolean onException(Exception e, String model,
								Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
								boolean isFirstResource) {
							return false;
						}
					}).diskCacheStrategy(DiskCacheStrategy.ALL)
					.dontAnimate().override(30, 30).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(view, 10000));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the preview image so a drawable or an active GIF request does not outlive the
		// activity.
		releaseGiftShow();
	}

	protected void releaseGiftShow() {
		releaseImage(giftShowImage);
	}

	/**
	 * Detaching the drawable's callback stops it from holding the view. The image and background
	 * are then cleared and the Glide request is cancelled.
	 */
	protected void releaseImage(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		if (d != null)
			d.setCallback(null);
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
		Glide.clear(imageView);
	}


	@Override
	public void sendDateChange(GiftB mGift) {
	}

}
