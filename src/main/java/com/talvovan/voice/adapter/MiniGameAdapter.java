/*
 * Feeds a RecyclerView with mini-game rows, each showing an icon, a name and a description line.
 * Tapping a row builds a GameForm with the game's id and name, then asks the core controller to
 * open GameDetailActivity with it. The list starts empty and is swapped as a whole by setGames,
 * which redraws everything.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.GameForm;
import com.app.model.protocol.bean.MiniGameB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;
import com.lib.game.activity.GameDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小游戏列表适配器
 */

public class MiniGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ImageLoadPresenter imageLoader;

    private List<MiniGameB> games;

    public MiniGameAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoadPresenter(- 1);
        games = new ArrayList<MiniGameB>();
    }

    /**
     * Replaces the list by reference; it must not be null, because getItemCount calls size on it.
     */
    public void setGames(List<MiniGameB> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    /**
     * There is one view type, so viewType is ignored and every row uses item_mini_game_list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mini_game_list, parent, false);
        return new MiniGameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MiniGameViewHolder.
        MiniGameViewHolder viewHolder = (MiniGameViewHolder) holder;
        final MiniGameB game = games.get(position);
        if (! TextUtils.isEmpty(game.getIcon_small_url())) {
            // The corner radius is applied only when there is an icon URL to load.
            viewHolder.icon.setCornerRadius(10, 10);
            imageLoader.loadImage(game.getIcon_small_url(), viewHolder.icon);
        }
        if (! TextUtils.isEmpty(game.getName())) {
            viewHolder.nameText.setText(game.getName());
        }
        // INVISIBLE keeps the text's space in the layout, so rows with and without a description
        // keep the same height.
        if (! TextUtils.isEmpty(game.getDesc())) {
            viewHolder.playingNumText.setText(game.getDesc());
            viewHolder.playingNumText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playingNumText.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on each bind so it captures the game now at this position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives only the game's id and its name as the title.
                GameForm form = new GameForm();
                form.id = game.getId();
                form.title = game.getName();
                ControllerProvider.getCoreController().goTo(GameDetailActivity.class, form);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Finds the row's child views once, when the holder is created.
     */
    private class MiniGameViewHolder extends RecyclerView.ViewHolder {

        CircleImageView icon;

        TextView nameText;

        TextView playingNumText;

        public MiniGameViewHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.iv_mini_game);
            nameText = (TextView) itemView.findViewById(R.id.tv_mini_game_name);
            playingNumText = (TextView) itemView.findViewById(R.id.tv_game_playing_num);
        }

    }

}
