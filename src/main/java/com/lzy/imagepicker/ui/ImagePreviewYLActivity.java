/*
 * Read-only image preview built on the base preview activity: it hides the delete and select
 * buttons and shows a counter that follows the pager. A single tap closes the screen in
 * single-image mode, and otherwise toggles the top bar along with the status bar tint and
 * full-screen flags.
 */
package com.lzy.imagepicker.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lzy.imagepicker.R;

/**
 * 图片预览
 */
public class ImagePreviewYLActivity extends ImagePreviewBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView btn_del = (TextView) findViewById(R.id.btn_del);
		btn_del.setVisibility(View.GONE);
		btn_del.setOnClickListener(this);
		selectButton.setVisibility(View.GONE);
		countText.setVisibility(View.VISIBLE);
		// The counter is 1-based: position 0 of 5 images formats with 1 and 5.
		countText.setText(getString(R.string.ip_photo_read) + getString(R.string.ip_preview_image_count,
				position + 1, imageItems.size()));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stores the page in the inherited field; the parameter shadows that field, hence
				// the qualified name.
				ImagePreviewYLActivity.this.position = position;
				countText.setText(
						getString(R.string.ip_photo_read) + getString(R.string.ip_preview_image_count, ImagePreviewYLActivity.this.position + 1, imageItems.size()));
			}
		});
		// 单图预览时隐藏顶部栏
		if (isSingle) {
			topBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_back) {
			onBackPressed();
		}
	}

	// 返回
	@Override
	public void onBackPressed() {
		// 结束当前图片预览
		finish();
		super.onBackPressed();
	}

	@Override
	public void onImageSingleTap() {
		// In single mode onCreate has already hidden the top bar, so a tap only closes the screen.
		if (isSingle) {
			finish();
		} else {
			if (topBar.getVisibility() == View.VISIBLE) {
				topBar.setAnimation(AnimationUtils.loadAnimation(ImagePreviewYLActivity.this, R.anim.ip_top_out));
				topBar.setVisibility(View.GONE);
				statusBar.setStatusBarTintResource(R.color.ip_transparent);
				// The full-screen flags are set only on API 16 (Jelly Bean) and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			} else {
				topBar.setAnimation(AnimationUtils.loadAnimation(ImagePreviewYLActivity.this, R.anim.ip_top_in));
				topBar.setVisibility(View.VISIBLE);
				statusBar.setStatusBarTintResource(R.color.ip_status_bar);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			}
		}
	}
}
