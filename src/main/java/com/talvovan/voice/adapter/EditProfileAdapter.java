/*
 * Shows the first photos of an album, at most three, as equal square tiles in a RecyclerView. A
 * tapped tile's position is reported to a ProfilePhotoClickListener. Every row uses one layout and
 * one holder type, and onCreateViewHolder and onBindViewHolder delegate to the public createHolder
 * and bindHolder.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;

import java.util.ArrayList;

public class EditProfileAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AlbumB> photos;
    private ImageLoadPresenter photoLoader;
    private ProfileAddListener addListener;
    private ProfilePhotoClickListener photoClickListener;

    /**
     * Clears the old list, then keeps the passed list object itself and redraws.
     */
    public void setPhotos(ArrayList<AlbumB> photos) {
        this.photos.clear();
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * New photos go to the front, so they take the visible slots ahead of the existing ones; a
     * full redraw follows because every shown row changes.
     */
    public void prependPhotos(ArrayList<AlbumB> home_photos) {
        photos.addAll(0, home_photos);
        notifyDataSetChanged();
    }

    public ArrayList<AlbumB> getPhotos() {
        return photos;
    }

    public interface ProfileAddListener {
        void onAddClick();
    }

    public interface ProfilePhotoClickListener {
        void onPhotoClick(int i);
    }

    public EditProfileAdapter(Context context) {
        this.context = context;
        photos = new ArrayList<>();
        photoLoader = new ImageLoadPresenter(R.drawable.img_default_photo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory used here.
        bindHolder((ProfilePhotoHolder) holder, position);
    }

    public ProfilePhotoHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_profile_photo, parent, false);
        return new ProfilePhotoHolder(view);
    }

    /**
     * The position captured by the click handler stays current because both setPhotos and
     * prependPhotos redraw every row.
     */
    public void bindHolder(final ProfilePhotoHolder holder, final int position) {
        sizePhotoView(holder.photoView);
        holder.photoView.setCornerRadius(2, 2);

        final AlbumB photo = photos.get(position);
        photoLoader.loadImage(photo.getImage_small_url(), holder.photoView);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick(position);
                }
            }
        });
    }

    private void sizePhotoView(ImageView photoView) {
        // The side is one third of the screen width left after subtracting DisplayUtil.dp2px for
        // 30 dp, giving equal square tiles.
        int size = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 10 * 3)) / 3f);
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        params.width = size;
        params.height = size;
        photoView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // Caps the rows at three; 5 photos show indices 0 to 2, while 2 photos show both.
        if (photos.size() > 3) {
            return 3;
        } else {
            return photos.size();
        }
    }

    class ProfilePhotoHolder extends RecyclerView.ViewHolder {
        private CircleImageView photoView;

        public ProfilePhotoHolder(View itemView) {
            super(itemView);
            photoView = (CircleImageView) itemView.findViewById(R.id.iv_photo);
        }
    }

    public void setAddListener(ProfileAddListener addListener) {
        this.addListener = addListener;
    }

    public void setPhotoClickListener(ProfilePhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }
}
