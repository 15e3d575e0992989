/*
 * Shows an album as square photo tiles followed by one extra add tile, and reports taps to
 * listeners the owner sets. The add tile sits at index photos.size(), so getItemCount and
 * getItemViewType both derive from the list length and must change together. Click handlers
 * capture the adapter position at bind time. List changes go through setPhotos, appendPhotos or
 * removePhoto, which notify the RecyclerView. An editable flag decides whether delete icons show.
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

public class EditPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the trailing add tile; TYPE_PHOTO covers every index below photos.size().
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_PHOTO = 1;

    private Context context;
    private ArrayList<AlbumB> photos;
    private ImageLoadPresenter photoLoader;
    private PhotoActionListener actionListener;
    private PhotoDeleteListener photoDeleteListener;
    private boolean editable;

    /**
     * Empties the current list, then adopts the given list object itself rather than a copy, and
     * redraws every row.
     */
    public void setPhotos(ArrayList<AlbumB> photos) {
        this.photos.clear();
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void appendPhotos(ArrayList<AlbumB> home_photos) {
        // Inserts after the last photo and before the add tile; with 4 photos and 2 new ones, the
        // new ones fill positions 4 and 5 and the add tile moves from 4 to 6.
        int position = photos.size();
        photos.addAll(position, home_photos);
        notifyItemRangeInserted(position, home_photos.size());
    }

    public boolean isEditable() {
        return editable;
    }

    public ArrayList<AlbumB> getPhotos() {
        return photos;
    }

    /**
     * Changing the mode rebinds every row, so delete icons appear or vanish together.
     */
    public void setEditable(boolean mode) {
        editable = mode;
        notifyDataSetChanged();
    }

    public interface PhotoActionListener {
        /**
         * @param position item position
         * @param id       album id
         */
        void onPhotoAction(int position, int id);

        void onAddClick();
    }

    public interface PhotoDeleteListener {
        void onPhotoDelete(int i);
    }

    private String placeholderText;

    public EditPhotosAdapter(Context context) {
        this.context = context;
        photos = new ArrayList<>();
        photoLoader = new ImageLoadPresenter(R.drawable.img_default_photo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_photos_ui, parent, false);
            return new AddPhotoHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_edit_photos_ui, parent, false);
            return new PhotoHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            final AddPhotoHolder photoHolder = (AddPhotoHolder) holder;
            sizePhotoView(photoHolder.photoView);
            photoHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAddClick();
                    }
                }
            });
        } else {
            final PhotoHolder photoHolder = (PhotoHolder) holder;
            sizePhotoView(photoHolder.photoView);
            photoHolder.photoView.setCornerRadius(2, 2);
            photoHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The index is in range because only position photos.size() is the add type, so any
            // photo position is below it.
            final AlbumB photo = photos.get(position);
            photoLoader.loadImage(photo.getImage_small_url(), photoHolder.photoView, R.drawable.ip_default_image);
            // The delete icon reports onPhotoAction with the bound position and the album id read
            // at tap time.
            photoHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPhotoAction(position, photos.get(position).getId());
                    }
                }
            });
            // Tapping the photo itself reports onPhotoDelete with the bound position.
            photoHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoDeleteListener != null) {
                        photoDeleteListener.onPhotoDelete(position);
                    }
                }
            });


            // Delete icons show only while editable; otherwise they are hidden, so a recycled
            // holder does not keep a visible icon.
            if (editable && position != photos.size()) {
                photoHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                photoHolder.deleteIcon.setVisibility(View.GONE);
            }
        }
    }

    public void removePhoto(int position) {
        // A full refresh rebinds every row, so click handlers capture the shifted positions after
        // the removal.
        photos.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The index one past the last photo is the add tile; with 3 photos that is position 3.
        if (position == photos.size()) {
            return TYPE_ADD;
        } else {
            return TYPE_PHOTO;
        }
    }

    private void sizePhotoView(ImageView photoView) {
        // The tile side is one third of the screen width left after subtracting the pixels
        // DisplayUtil.dp2px returns for 30 dp. If that is 90 px on a 1080 px screen, each tile is
        // (1080 - 90) / 3 = 330 px square.
        int size = (int) ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 10 * 3)) / 3f);
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        params.width = size;
        params.height = size;
        photoView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // One more than the photo count for the add tile, so an empty album still shows a single
        // tile.
        return photos.size() + 1;
    }

    public void setActionListener(PhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        private CircleImageView photoView;
        private ImageView deleteIcon;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = (CircleImageView) itemView.findViewById(R.id.iv_photo);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    class AddPhotoHolder extends RecyclerView.ViewHolder {
        private CircleImageView photoView;
        private ImageView addIcon;

        public AddPhotoHolder(View itemView) {
            super(itemView);
            photoView = (CircleImageView) itemView.findViewById(R.id.iv_photo);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_add_photo);
        }
    }

    public void setPhotoDeleteListener(PhotoDeleteListener photoDeleteListener) {
        this.photoDeleteListener = photoDeleteListener;
    }
}
