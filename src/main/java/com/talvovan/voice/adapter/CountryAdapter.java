/*
 * Lists countries in a ListView, showing a name and an icon on each row. The adapter keeps no list
 * of its own: the count and each item are read from CountryPresenter on every call. Rows therefore
 * follow whatever list the presenter currently holds.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.CountryB;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.CountryPresenter;

/**
 * <b>功能描述：</b>国家列表adapter <br/>
 */
public class CountryAdapter extends BaseAdapter {
    private CountryPresenter countryProvider;
    private ImageLoadPresenter imageLoader;
    private Context context;
    private LayoutInflater inflater;

    public CountryAdapter(Context context, CountryPresenter countryProvider) {
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoadPresenter(-1);
        this.countryProvider = countryProvider;
        this.context = context;
    }

    @Override
    public int getCount() {
          return countryProvider.getCountries().size();
    }

    @Override
    public Object getItem(int i) {
        return countryProvider.getCountry(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, because the presenter's list carries no other key here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryB countryB = countryProvider.getCountry(i);
        CountryHolder holder = null;
        // Inflates with the parent but without attaching, so the parent's layout params apply. The
        // holder then rides in the view's tag for reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.item_country,viewGroup,false);
            holder = new CountryHolder(view);
            view.setTag(holder);
        }else {
            holder = (CountryHolder) view.getTag();
        }
        holder.nameView.setText(countryB.getName());
        // A non-empty small URL turns on loading from getImage_url, with icon_home_null as the
        // fallback. An empty one sets the launcher icon directly.
        if(!TextUtils.isEmpty(countryB.getImage_small_url())){
            imageLoader.loadImage(countryB.getImage_url(),holder.iconView,R.drawable.icon_home_null);
        }else{
            holder.iconView.setImageResource(R.mipmap.ic_launcher);
        }
        return view;
    }

    /**
     * Caches the name and icon views of one row so they are looked up only once.
     */
    class CountryHolder{
        private ImageView iconView;
        private TextView nameView;

        public CountryHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_country_name);
            iconView = (ImageView) view.findViewById(R.id.item_country_icon);
        }
    }
}
