/*
 * Pages a list of banner strings through a ViewPager as centred white text views. The list
 * repeats, so paging can run well past its end. Each page index is wrapped onto the list with a
 * modulo. Each created view is also the page key the pager hands back, which is what
 * isViewFromObject and destroyItem rely on.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvovan.voice.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context context;
    private List<String> banners = new ArrayList<>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    public List<String> getBanners() {
        return banners;
    }

    @Override
    public int getCount() {
        // An empty list must report zero pages, because instantiateItem divides by the list size.
        if(banners.size() == 0) {
            return 0;
        }
        // Fixed page count for any non-empty list; pages past the list length reuse items through
        // the modulo.
        return 5000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the page index onto the list; for example, 3 banners and position 7 give item 1.
        int id = position%banners.size();
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.white_normal));
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        if(!TextUtils.isEmpty(banners.get(id))) {
            textView.setText(banners.get(id));
        }
        textView.setTag(banners.get(id));
        textView.setOnClickListener(itemClickListener);
        container.addView(textView);
        return textView;
    }

    private AdapterView.OnItemClickListener clickListener;
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
