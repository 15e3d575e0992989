// Stand-in for ImagePreviewBaseActivity of the image picker library (com.lzy.imagepicker; its
// subclass ImagePreviewYLActivity is in src/main/java): pages through the images handed in under
// "extra_image_items", starting at "selected_image_position"; a tap on an image calls
// onImageSingleTap(). The fields are the ones the subclasses use.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.SystemBarTintManager;

import java.util.ArrayList;

public abstract class ImagePreviewBaseActivity extends Activity implements View.OnClickListener {

    protected ArrayList<ImageItem> imageItems;
    protected int position;
    /** One image only: the subclasses show it without the top bar. */
    protected boolean isSingle;
    protected View rootView;
    protected View topBar;
    protected TextView countText;
    protected CheckBox selectButton;
    protected ViewPager viewPager;
    protected SystemBarTintManager statusBar;
    protected PagerAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        isSingle = imageItems.size() == 1;
        statusBar = new SystemBarTintManager(this);
        statusBar.setStatusBarTintResource(R.color.ip_status_bar);
        rootView = findViewById(R.id.content);
        topBar = findViewById(R.id.top_bar);
        countText = (TextView) findViewById(R.id.tv_des);
        selectButton = (CheckBox) findViewById(R.id.cb_check);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.ll_back).setOnClickListener(this);
        adapter = new ImagePageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
    }

    public abstract void onImageSingleTap();

    private ImageLoader imageLoader() {
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        return loader != null ? loader : GlideImageLoader.getInstance();
    }

    private class ImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            // A plain ImageView, so the preview cannot be pinch-zoomed, unlike the library, which
            // pages PhotoView instances and reports a single tap through its photo tap listener.
            ImageView imageView = new ImageView(ImagePreviewBaseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageSingleTap();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String path = imageItems.get(index).getPath();
            if (path != null) {
                imageLoader().displayImage(ImagePreviewBaseActivity.this, path, imageView,
                        getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels, 1);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
