/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding a position's view when the pager
 * asks for it and removing it when discarded; the key object for each page is the view itself,
 * compared by identity.
 */
package com.app.chatinputmenu;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    private List<View> views;

    public EmojiPagerAdapter(List<View> views){
        this.views=views;
    }

    @Override
    public int getCount() {
        // With exactly 21 views only the first 20 are paged; any other size pages every view.
        if(views.size()==21){
            return 20;
        }else{
            return views.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }
}
