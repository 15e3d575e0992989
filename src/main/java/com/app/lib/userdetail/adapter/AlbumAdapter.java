/*
 * Adapts the album list held by a UserDetailForm to a list or grid, one row per AlbumB showing its
 * small image in a rounded CircleImageView. Count, item and view each read form.getAlbums() on
 * every call, so the adapter shows whatever the form holds at that moment, and changes appear
 * after notifyDataSetChanged.
 */
package com.app.lib.userdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.form.UserDetailForm;
import com.app.lib.userdetail.R;
import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

public class AlbumAdapter extends BaseAdapter{

    private UserDetailForm form;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;

    public AlbumAdapter(Context context, UserDetailForm form) {
        this.form = form;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    public int getCount() {
        // getAlbums() must not return null here; an empty list gives zero rows.
        return form.getAlbums().size();
    }

    @Override
    public Object getItem(int position) {
        return form.getAlbums().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumB albumB = form.getAlbums().get(position);
        // A row is inflated only when no recycled view is passed in, and its holder is stored as
        // the view's tag so later binds skip findViewById.
        AlbumHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_detail_album, parent, false);
            holder = new AlbumHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        // The radius is set on every bind, for new and recycled rows alike.
        holder.albumImage.setRoundRadius(2,2);
        imageLoader.loadImage(albumB.getImage_small_url(),holder.albumImage,R.drawable.icon_photo_default);
        return convertView;
    }

    class AlbumHolder{
        private CircleImageView albumImage;
        public AlbumHolder(View v) {
            albumImage = (CircleImageView) v.findViewById(R.id.img_album);
        }
    }

}
