/*
 * Lists a user's common gifts from UserDetailExtraPresenter, optionally led by a send-gift tile.
 * When showSendEntry is true and userId differs from the current user's id, position 0 is that
 * tile and every gift moves down one place. Otherwise positions map straight onto
 * getCommonGifts(). getCount, getItem, getItemId and getView each repeat this check against
 * ControllerProvider's current user, so they agree only while that user stays the same.
 */
package com.app.lib.userdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    private UserDetailExtraPresenter presenter;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;
    private boolean showSendEntry = false;
    /**
     * Set in getView to the gift for the position being bound, and null while the send tile is
     * bound.
     */
    private GiftB currentGift;
    /**
     * Only the four-argument constructor sets this, so with the three-argument one it stays 0.
     * With showSendEntry on, the tile then appears for any current user whose id is not 0.
     */
    private int userId;

    public GiftAdapter(Context context, UserDetailExtraPresenter presenter, boolean showSendEntry, int userId) {
        this.context = context;
        this.showSendEntry = showSendEntry;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoadPresenter(-1);
        this.userId = userId;
    }

    public GiftAdapter(Context context, UserDetailExtraPresenter presenter, boolean showSendEntry) {
        this.context = context;
        this.showSendEntry = showSendEntry;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    public int getCount() {
        if (showSendEntry) {
            // Example: with 4 gifts, another user's profile gives 5 rows and one's own profile
            // gives 4.
            return userId != ControllerProvider.getDataHelper().getCurrentUser().getId()
                    ? presenter.getCommonGifts().size() + 1 : presenter.getCommonGifts().size();
        }
        return presenter.getCommonGifts().size();

    }

    @Override
    public Object getItem(int position) {
        if (showSendEntry) {
            if (userId != ControllerProvider.getDataHelper().getCurrentUser().getId()) {
                if (position == 0) {
                    // The send tile has no gift behind it, so null is returned and getView must
                    // not read currentGift for it.
                    return null;
                }
                return presenter.getCommonGifts().get(position - 1);

            } else {
                return presenter.getCommonGifts().get(position);
            }

        }
        return presenter.getCommonGifts().get(position);
    }

    @Override
    public long getItemId(int position) {
        if (showSendEntry) {
            if (userId != ControllerProvider.getDataHelper().getCurrentUser().getId()) {
                // The tile gets -1, and each gift row gets its index in getCommonGifts().
                return position - 1;
            } else {
                return position;
            }
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentGift = (GiftB) getItem(position);
        GiftHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_detail_gift, parent, false);
            holder = new GiftHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        if (showSendEntry) {
            // This matches the condition in getCount, so the tile is drawn only where it was
            // counted. Both branches set every visibility, because a recycled row may have shown
            // the other kind of row before.
            if (position == 0 && userId != ControllerProvider.getDataHelper().getCurrentUser().getId()) {
                holder.giftImage.setImageResource(R.drawable.icon_detail_send_gift);
                holder.giftCount.setVisibility(View.GONE);
                holder.giftName.setVisibility(View.VISIBLE);
                holder.giftName.setText(context.getString(R.string.detail_send_gift));
            } else {
                imageLoader.loadImageNoCache(currentGift.getImage_small_url(), holder.giftImage);
                // In this branch the count is shown bare, while the branch without the send entry
                // prefixes it with the detail_gift_number string.
                holder.giftCount.setText("" + currentGift.getNum());
                holder.giftCount.setVisibility(View.VISIBLE);
                holder.giftName.setVisibility(View.GONE);
            }
        } else {
            // This guards against a null element in the list. The image is loaded only when a URL
            // is present; otherwise the view keeps whatever it shows.
            if (currentGift != null) {
                if (!TextUtils.isEmpty(currentGift.getImage_small_url())) {
                    imageLoader.loadImageNoCache(currentGift.getImage_small_url(), holder.giftImage, R.drawable.icon_gift_default);
                }
                holder.giftCount.setText(context.getResources().getString(R.string.detail_gift_number) + currentGift.getNum());
                holder.giftCount.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }

    class GiftHolder {

        private ImageView giftImage;
        private TextView giftName;
        private TextView giftCount;

        public GiftHolder(View v) {
            giftImage = (ImageView) v.findViewById(R.id.img_gift);
            giftName = (TextView) v.findViewById(R.id.tv_gift_name);
            giftCount = (TextView) v.findViewById(R.id.tv_gift_numbers);
        }
    }

}
