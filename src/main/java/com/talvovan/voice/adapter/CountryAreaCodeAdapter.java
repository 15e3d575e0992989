/*
 * Lists countries with their dialing area codes in a ListView. The count and each row's CountryB
 * come from CountryPresenter on every call, so the rows track the presenter's current list. Each
 * recycled row view keeps its looked-up text views in a holder stored in the view's tag.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.CountryB;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.CountryPresenter;

/**
 * <b>功能描述：</b>国家和对应的areacode适配器 <br/>
 */
public class CountryAreaCodeAdapter extends BaseAdapter{
    private CountryPresenter countryProvider;
    private ImageLoadPresenter imageLoader;
    private Context context;
    private LayoutInflater inflater;

    public CountryAreaCodeAdapter(Context context, CountryPresenter countryProvider) {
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
        // The id is the row position, the same index passed to getCountry.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryB countryB = countryProvider.getCountry(i);
        CountryAreaCodeHolder holder = null;
        // Inflates a new row only when ListView has no view to recycle. The holder is created once
        // and reused through the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_country_area_code,viewGroup,false);
            holder = new CountryAreaCodeHolder(view);
            view.setTag(holder);
        }else {
            holder = (CountryAreaCodeHolder) view.getTag();
        }
        holder.nameView.setText(countryB.getName());
        // The code is shown with a leading plus sign; an area code of 44 reads "+44".
        holder.areaCodeView.setText("+" + countryB.getArea_code());
        return view;
    }

    /**
     * Holds the name and area-code text views of one row, found once per inflated view.
     */
    class CountryAreaCodeHolder {
        private TextView nameView;
        private TextView areaCodeView;

        public CountryAreaCodeHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_country_name);
            areaCodeView = (TextView) view.findViewById(R.id.tv_country_area_code);
        }
    }
}
