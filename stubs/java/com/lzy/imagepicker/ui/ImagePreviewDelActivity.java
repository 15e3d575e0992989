// Stand-in for ImagePreviewDelActivity of the image picker library (com.lzy.imagepicker): a
// preview whose delete button drops the image shown; on leaving, the images left go back to the
// caller under "extra_image_items" with result code 1005.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;

public class ImagePreviewDelActivity extends ImagePreviewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View delete = findViewById(R.id.btn_del);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        selectButton.setVisibility(View.GONE);
        showCount();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ImagePreviewDelActivity.this.position = position;
                showCount();
            }
        });
    }

    private void showCount() {
        countText.setText(getString(R.string.ip_preview_image_count, position + 1, imageItems.size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_del) {
            if (position < imageItems.size()) {
                // The image is removed at once, unlike the library, which first asks for
                // confirmation in a dialog.
                imageItems.remove(position);
            }
            if (imageItems.isEmpty()) {
                onBackPressed();
                return;
            }
            position = Math.min(position, imageItems.size() - 1);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
            showCount();
        } else if (id == R.id.ll_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, imageItems);
        setResult(ImagePicker.RESULT_CODE_BACK, intent);
        finish();
    }

    @Override
    public void onImageSingleTap() {
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
