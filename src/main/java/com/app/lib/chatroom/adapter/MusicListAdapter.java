/*
 * Shows Music items as rows with the name, the singer and a selected or unselected icon, and sends
 * taps on that icon to SeatPresenter.selectSeat with the row's position. setMusics swaps in a new
 * list and refreshes every row; getItemCount needs the list to be non-null. The position is stored
 * as the icon's tag during binding, so the presenter receives the position as of the last bind.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.SeatPresenter;
import com.app.model.protocol.bean.Music;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private SeatPresenter presenter;
    private List<Music> musics;

    public MusicListAdapter(SeatPresenter presenterIn, List<Music> musicsIn, Context contextIn) {
        this.presenter = presenterIn;
        this.musics = musicsIn;
        this.context = contextIn;

    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindMusic((MusicViewHolder) holder, position);
    }

    public MusicViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_music,
                parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * The icon follows isSelect at bind time, so a selection change appears only after a rebind,
     * for example through setMusics or a notify call.
     */
    public void bindMusic(MusicViewHolder holder, final int position) {
        Music music = musics.get(position);
        holder.nameText.setText(music.getName());
        holder.singerText.setText(music.getSinger_name());

        if (music.isSelect()) {
            holder.selectImage.setImageResource(R.drawable.icon_local_music_selected);
        } else {
            holder.selectImage.setImageResource(R.drawable.icon_local_music_unselected);
        }
        holder.selectImage.setTag(position);
        holder.selectImage.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public void onClick(View view) {
        // Only the select icon gets this listener in bindMusic, and its tag always holds the
        // Integer position set there.
        if (view.getId() == R.id.img_select) {
            presenter.selectSeat((int) view.getTag());
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, singerText;
        private ImageView selectImage;

        public MusicViewHolder(View itemView) {
            super(itemView);
            selectImage = (ImageView) itemView.findViewById(R.id.img_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_music_name);
            singerText = (TextView) itemView.findViewById(R.id.tv_music_singer);

        }
    }
}
