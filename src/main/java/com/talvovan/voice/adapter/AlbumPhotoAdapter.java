/*
 * Shows one page of album photos in a grid. The adapter sees only a window of the shared list:
 * pageSize items starting at index page * pageSize. getCount, getItemId, getAlbum and getView all
 * shift the row index by that same offset. Each cell loads the small image with Glide and is sized
 * to a third of the screen width less margins.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;

import java.util.List;

/**
 * <b>功能描述：</b>相册页适配器 <br/>
 */
public class AlbumPhotoAdapter extends BaseAdapter {
    private Context context;
    ImageLoadPresenter imageLoader;
    private List<AlbumB> albums;
    private int page; // 第几页
    private int pageSize; // 每页图片个数

    public AlbumPhotoAdapter(Context context, List<AlbumB> albums, int page, int pageSize) {
        this.context = context;
        this.albums = albums;
        this.page = page;
        this.pageSize = pageSize;
        imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
    }

    /**
     * 获取图片个数
     */
    @Override
    public int getCount() {
        if (albums.size() == 0) {
            return 0;
        }
        // Example with pageSize 9: for page 1 and 20 photos, 20 > 18 so the page is full and
        // returns 9. With 15 photos it returns 15 - 9 = 6, the remainder on the last page.
        if (albums.size() > (page + 1) * pageSize) {
            return pageSize;
        } else {
            return (albums.size() - page * pageSize);
        }
    }

    @Override
    public Object getItem(int i) {
        return getAlbum(i);
    }

    /**
     * 获取相册图片
     */
    public AlbumB getAlbum(int position) {
        // This index matches the one getView uses for the same row.
        return albums.get(position + page * pageSize);
    }

    @Override
    public long getItemId(int i) {
        // The id is the absolute index into albums, so rows on different pages of the same list
        // get distinct ids.
        return i + page * pageSize;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PhotoHolder holder;
        if (view == null) {
            holder = new PhotoHolder();
            view = View.inflate(context, R.layout.item_userdetail_photo, null);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.img_item_userdetail_photo);
            view.setTag(holder);
        } else {
            holder = (PhotoHolder) view.getTag();
        }
        // Absolute index into albums, used for both reads below.
        final int position = i + page * pageSize;
        // Set on every bind because a recycled view may come from any row.
        holder.avatarView.setRoundRadius(8, 8);
        // 加载图片
        if(!TextUtils.isEmpty(albums.get(position).getImage_small_url())){
            com.bumptech.glide.Glide.with(context).load(albums.get(position).getImage_small_url()).placeholder(R.drawable.img_details_default).into(holder.avatarView);
        }
        // 设置大小
        int width = (DisplayUtil.getScreenWidth(context)
            - (dpToPx(context, 7) * 6))
            / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            width, width);
        holder.avatarView.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Stored in the view's tag, so findViewById runs only when a row view is first inflated.
     */
    static class PhotoHolder {
        private CircleImageView avatarView;
    }

    /**
     * dp转成px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel. For example,
        // 7dp at density 2.625 gives 18.375 + 0.5 = 18.875, which becomes 18.
        return (int) (dp * density + 0.5f);
    }
}
