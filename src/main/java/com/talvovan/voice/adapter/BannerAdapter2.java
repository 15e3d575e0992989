/*
 * Supplies banner pages to a ViewPager and cycles through the banner list so paging seems endless.
 * Each page is a new image view tagged with its banner. One shared click listener reads that tag
 * back, reports the banner id to the home presenter, and then opens the banner's link. While the
 * list is empty the pager has no pages, so it builds nothing until setBanners supplies data.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.model.protocol.bean.BannerB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.RecyclerImageView;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页广告轮播适配器
 *
 */
public class BannerAdapter2 extends PagerAdapter {
    // 广告集合
    private List<BannerB> banners = new ArrayList<BannerB>();
    private Context context;
    private ImageLoadPresenter imageLoader;

    private HomePresenter listener;

    public BannerAdapter2(Context context, HomePresenter listener) {
        this.context = context;
        this.listener = listener;
        imageLoader = new ImageLoadPresenter(-1);
    }

    /**
     * 设置广告列表
     */
    public void setBanners(List<BannerB> banners) {
        // Keeps the caller's list reference rather than a copy. The list must not be null, because
        // getCount calls size() on it.
        this.banners = banners;
        notifyDataSetChanged();
    }

    public List<BannerB> getBanners() {
        return banners;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (banners.size() == 0) {
            return 0;
        }
        // Any non-empty list reports a fixed large page count, and instantiateItem wraps that
        // count back onto the real banners.
        return 5000;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual page onto a real banner. With 3 banners, page 7 gives 7 % 3 = 1, the
        // second banner. This is reached only when getCount is non-zero, so the modulo never
        // divides by zero.
        int index = position % banners.size();

        RecyclerImageView imageView = new RecyclerImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder stays visible until the image loads, and it remains if the banner has no
        // image URL.
        imageView.setImageResource(R.drawable.icon_home_banner_null);

        // The load runs only when the banner has an image URL, and it fetches the small variant of
        // the image.
        if(!TextUtils.isEmpty(banners.get(index).getImage_url())){
imageLoader.loadImage(banners.get(index).getImage_small_url(), imageView, R.drawable.icon_home_banner_null);
        }

        // The tag lets the single shared click listener know which banner was tapped.
        imageView.setTag(banners.get(index));

        imageView.setOnClickListener(bannerClickListener);

        container.addView(imageView);
        return imageView;
    }

    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BannerB bannerB = (BannerB) v.getTag();
            String url = bannerB.getUrl();
            // The banner id is reported to the presenter before the normalized link is opened.
            listener.sendRoomAction(bannerB.getId());
            AppUtils.openUrl(AppUtils.normalizeUrl(url));
        }
    };

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the image view itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

}
