/*
 * Feeds a list widget at most three album thumbnails from the album list held by the
 * UserDetailExtraPresenter given at construction. getCount caps the row count. getView reuses rows
 * through a holder stored in the view tag and loads each album's large image url into a rounded
 * image view.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;

public class AlbumAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private UserDetailExtraPresenter detailData;
    private ImageLoadPresenter imageLoader;

    public AlbumAdapter(Context context, UserDetailExtraPresenter data) {
        this.detailData = data;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    public int getCount() {
        // A null album list gives zero rows. Otherwise the count is the smaller of the list size
        // and 3, so 5 albums show 3 rows and 2 albums show 2.
        if(null != detailData.getAlbums()) {
            return detailData.getAlbums().size() < 3 ? detailData.getAlbums().size() : 3;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here. Positions are valid only because the widget asks for
        // indices below getCount.
        return detailData.getAlbums().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        AlbumB albumB = (AlbumB) detailData.getAlbums().get(position);

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_detail_album, parent, false);
            holder = new AlbumViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // The corner radius is set again on every bind, whether the row was just inflated or
        // recycled.
        holder.albumImage.setCornerRadius(2, 2);
        imageLoader.loadImage(albumB.getImage_big_url(), holder.albumImage, R.drawable.icon_photo_default);
        return convertView;
    }

    class AlbumViewHolder {
        private CircleImageView albumImage;

        public AlbumViewHolder(View convertView) {
            albumImage = (CircleImageView) convertView.findViewById(R.id.img_album);
        }
    }
}
