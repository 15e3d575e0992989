/*
 * Shows a two-page swiper whose tabs and pages stay in step. onCreateContent first fills the
 * fragments list, then initViews builds the pager adapter over that same list, then bindListeners
 * wires clicks and page changes. A swipe reaches state() through onPageSelected, and a tab tap
 * calls state() and moves the pager itself. Position 0 is the shop fragment and position 1 is the
 * gift fragment, and both state() and onClick assume this order.
 */
package com.app.lib.shop.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.shop.R;
import com.app.lib.shop.fragment.WheatGiftFragment;
import com.app.lib.shop.fragment.WheatCircleShopFragment;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小麦圈
 *
 */
public class WheatCircleActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager viewPager;//界面滑动组件预览
	private ImageView backImage;
	private LinearLayout myTab;//我的标签
	private View myIndicator;
	private TextView myText;
	private LinearLayout shopTab;//商城标签
	private View shopIndicator;
	private TextView shopText;
	private TextView goldText;
	private TextView crystalText;//水晶
	private TextView rechargeText;
	PagerAdapter2 pagerAdapter;

	//添加fragment对象到列表中
	List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_wheatcircle);
		super.onCreateContent(savedInstanceState);
		// Must run before initViews, because the adapter is built over this list and getCount
		// reads its size.
		addFragments();//添加fragment到列表中
		initViews();//初始化组件变量
		// Runs after initViews, because it sets listeners on the views found there and would fail
		// on null fields if run first.
		bindListeners();//添加监听(特设监听)
	}

	/**
	 * 添加两个界面到列表中
	 */
	private void addFragments() {

		// List order fixes the page index: 0 is the shop page and 1 is the gift page, which is the
		// index that state() and onClick use.
		fragments.add(new WheatCircleShopFragment());
		fragments.add(new WheatGiftFragment());

	}

	private void bindListeners() {

		backImage.setOnClickListener(new View.OnClickListener() {//点击返回按钮，退出该界面

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Every page change, by swipe or by setCurrentItem, restyles the tabs through state().
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//切换观察

			@Override
			public void onPageSelected(int position) {//切换预览页面时触发该事件

				//根据所选页面更新标签字体颜色以及大小
				state(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		shopTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.wheatcicle_viewpager);
		backImage = (ImageView) findViewById(R.id.img_back);

		myTab = (LinearLayout) findViewById(R.id.ll_my_wheatcicle);
		myIndicator = findViewById(R.id.view_my_wheatcicle);
		myText = (TextView) findViewById(R.id.txt_my_wheatcicle);

		shopTab = (LinearLayout) findViewById(R.id.ll_wheatcicle_shop);
		shopIndicator = findViewById(R.id.view_wheatcicle_shop);
		shopText = (TextView) findViewById(R.id.txt_wheatcicle_shop);

		rechargeText = (TextView) findViewById(R.id.tv_theme_recharge);
		crystalText = (TextView) findViewById(R.id.tv_mine_crystal);
		goldText = (TextView) findViewById(R.id.tv_mine_gold);

		rechargeText.setOnClickListener(this);

		// The adapter holds the same list object, not a copy.
		pagerAdapter = new PagerAdapter2(this, getSupportFragmentManager(),
				fragments);//特设一个PagerAdapter
		viewPager.setAdapter(pagerAdapter);
		// The page-change listener is attached later in bindListeners, so this call does not run
		// state().
		viewPager.setCurrentItem(0);//设置处于哪个界面，从0开始编号

	}

	public void setMineGold(String gold) {
		goldText.setText(gold);
	}

	public void setMineCrystals(String crystals) {
		crystalText.setText(crystals);
	}

	/**
	 * Any position other than 0 counts as the "my" tab. For example, with position 1 the
	 * my-indicator is shown, my text gets the highlight color at size 19, and the shop indicator
	 * is hidden with its text at size 16.
	 */
	public void state(int position) {
		if (position == 0) {//商城标签
			//特殊标记显示出来
			shopIndicator.setVisibility(View.VISIBLE);
			myIndicator.setVisibility(View.GONE);
			shopText.setTextColor(Color.parseColor("#006BFF"));
			myText.setTextColor(Color.parseColor("#A7BAD4"));//颜色设置为灰色
			//字体大小设置
			shopText.setTextSize(19);
			myText.setTextSize(16);
		} else {//我的标签
			shopIndicator.setVisibility(View.GONE);
			myIndicator.setVisibility(View.VISIBLE);
			myText.setTextColor(Color.parseColor("#006BFF"));
			shopText.setTextColor(Color.parseColor("#A7BAD4"));
			myText.setTextSize(19);
			shopText.setTextSize(16);
		}

	}

	/**
	 * Serves pages straight from the list passed in, so its count and items follow the activity's
	 * fragments list.
	 */
	public class PagerAdapter2 extends FragmentPagerAdapter {
		
		private Context context;
		private List<Fragment> fragments = null;

		public PagerAdapter2(Context c, FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			context = c;
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every item as changed, so on notifyDataSetChanged the pager recreates its
			// pages instead of keeping them.
			return POSITION_NONE;

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// state() is called directly because setCurrentItem fires onPageSelected only when the
		// page actually changes. This keeps the styling right when the tapped tab is already
		// current.
		if (id == R.id.ll_wheatcicle_shop) {
			state(0);
			viewPager.setCurrentItem(0);//  商城标签点击之后出现的事件

		} else if (id == R.id.ll_my_wheatcicle) {
			state(1);
			viewPager.setCurrentItem(1);//我的标签点击之后出现的事件

		} else if (id == R.id.tv_theme_recharge) {//充值
			AppUtils.openUrl("url://m/products");
		}
	}


}
