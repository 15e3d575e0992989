/*
 * Lists medals from presenter.buildMedalList(), each row showing a medal's name and image. When
 * showDefaultBadge is true, position 0 shows a fixed default layout and element 0 of the list is
 * never read for display. Otherwise every position is a MedalB. Each bind switches visibility
 * between the two layouts, so a recycled row never shows both.
 */
package com.app.lib.userdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.userdetail.R;
import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.model.protocol.bean.MedalB;
import com.app.presenter.ImageLoadPresenter;

public class MedalAdapter2 extends BaseAdapter{

    private Context context;
    private UserDetailExtraPresenter presenter;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;
    /**
     * Fixed at construction; it decides whether position 0 is the default tile.
     */
    private boolean showDefaultBadge = false;

    public MedalAdapter2(Context context, UserDetailExtraPresenter presenter,boolean showDefaultBadge) {
        this.context = context;
        this.presenter = presenter;
        this.showDefaultBadge = showDefaultBadge;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    public int getCount() {
        return presenter.buildMedalList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the element as it is, including element 0 when the default tile covers that
        // position.
        return presenter.buildMedalList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_detail_badge, parent, false);
            holder = new MedalHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MedalHolder) convertView.getTag();
        }
        if (position == 0 && showDefaultBadge) {
            holder.badgeLayout.setVisibility(View.GONE);
            holder.defaultLayout.setVisibility(View.VISIBLE);
        } else {
            // Every element shown as a medal must be a MedalB or this cast throws.
            MedalB medalB = (MedalB) presenter.buildMedalList().get(position);
            // An empty name skips setText and leaves the view's current text. Likewise, an empty
            // image URL below leaves the current image.
            if (!TextUtils.isEmpty(medalB.getName())) holder.medalName.setText(medalB.getName());
            holder.badgeLayout.setVisibility(View.VISIBLE);
            holder.defaultLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(medalB.getImage_small_url())) {
                imageLoader.loadImageNoCache(medalB.getImage_small_url(), holder.medalImage);
            }
        }
        return convertView;
    }

    class MedalHolder{
        private ImageView medalImage;
        private TextView medalName;
        private LinearLayout badgeLayout,defaultLayout;

        public MedalHolder(View v) {
            defaultLayout = (LinearLayout) v.findViewById(R.id.layout_badge_default);
            badgeLayout = (LinearLayout) v.findViewById(R.id.layout_badge);
            medalImage = (ImageView) v.findViewById(R.id.img_medal);
            medalName = (TextView) v.findViewById(R.id.tv_medal);
        }
    }

}
