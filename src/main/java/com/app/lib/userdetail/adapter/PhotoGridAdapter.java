/*
 * Splits a list of ImageItem photos into grid pages, where page n shows the items from n*pageSize
 * up to (n+1)*pageSize. Count, item, id and view all shift the local position by page*pageSize.
 * When roundCorners is true, position 0 on page 0 shows an add-photo drawable instead of a photo,
 * and roundCorners also picks the corner radius. Images load through Glide, and each cell is a
 * square sized from the screen width.
 */
package com.app.lib.userdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.lib.userdetail.R;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {


    private ArrayList<ImageItem> photos = new ArrayList<>();
    private Context context;
    private ImageLoadPresenter imageLoader;
    private int page = 0;
    private boolean roundCorners = false;
    private int pageSize;
    private LinearLayout.LayoutParams layoutParams = null;

    public PhotoGridAdapter(ArrayList<ImageItem> photos, Context context, int page, int pageSize, boolean roundCorners) {
        this.photos = photos;
        this.page = page;
        this.context = context;
        this.roundCorners = roundCorners;
        this.pageSize = pageSize;
        imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
    }

    @Override
    public int getCount() {
        if (photos == null) {
            return 0;
        }
        // Example: with 20 photos and a pageSize of 9, pages 0 and 1 each give 9 and page 2 gives
        // 20 - 18 = 2.
        if (photos.size() > (page + 1) * pageSize) {
            return pageSize;
        }
        return photos.size() - (page) * pageSize;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position + page * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index in photos, so ids stay distinct across pages.
        return position + page * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoHolder holder = null;
        if (null == convertView) {
            holder = new PhotoHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userdetail_photo, null);
            holder.photoImage = (CircleImageView) convertView.findViewById(R.id.img_item_userdetail_photo);
            convertView.setTag(holder);
            // The radius is chosen once at inflate time, because roundCorners never changes after
            // construction.
            if (roundCorners) {
                holder.photoImage.setRoundRadius(6, 6);
            } else {
                holder.photoImage.setRoundRadius(2, 2);
            }

        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        int index = page * pageSize + position;
        // The add slot takes the place of photos index 0 on page 0, so that element is not drawn.
        if (isAddSlot(position) && page == 0) {
            holder.photoImage.setImageResource(R.drawable.edit_sc_photo);
        } else {
            Glide.with(context).load(photos.get(index).getPath())
                    .placeholder(R.drawable.ip_default_image)
                    .into(holder.photoImage);
        }
        // The cell edge is the screen width minus six 7dp gaps, divided by three. Example: 1080px
        // at density 3 makes 7dp equal 21px, so (1080 - 126) / 3 = 318px.
        int size = (DisplayUtil.getScreenWidth(context) - dpToPx(context, 7) * 6) / 3;
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(size, size);
        holder.photoImage.setLayoutParams(ll);
        return convertView;
    }

    private boolean isAddSlot(int position) {
        if (roundCorners) {
            return position == 0 ? true : false;
        }
        return false;
    }


    class PhotoHolder {
        CircleImageView photoImage;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 7dp at density 2.75
        // gives 19.25 + 0.5 = 19.75, which becomes 19.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
