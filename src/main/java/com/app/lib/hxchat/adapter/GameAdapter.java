/*
 * Shows games as rows of an icon and a name, and passes a tapped row's game to the
 * GameSelectListener given to the constructor. getView reuses a recycled row or inflates
 * item_chat_game, looks up its views with ViewHolder.get, and binds the game at that position from
 * the list, which is held by reference.
 */
package com.app.lib.hxchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.lib.hxchat.R;
import com.app.lib.hxchat.games.GameSelectListener;
import com.app.model.ViewHolder;
import com.app.model.protocol.GamesB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.List;

public class GameAdapter extends BaseAdapter{
    private Context context;
    private List<GamesB> games;
    private GameSelectListener listener;
    private ImageLoadPresenter imageLoader;

    /**
     * The list is kept by reference and not copied, so getCount sees later changes to it; it must
     * be non-null because getCount calls size() on it with no check.
     */
    public GameAdapter(Context context,List<GamesB>games,GameSelectListener listener){
        this.context = context;
        this.games = games;
        this.listener = listener;
        imageLoader = new ImageLoadPresenter(0);
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows are bound only through getView, which reads games directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_game, null);
        }

        CircleImageView icon = ViewHolder.get(convertView, R.id.img_game);
        TextView name = ViewHolder.get(convertView, R.id.tv_game_name);
        ViewHolder.get(convertView,R.id.v_back);

        final GamesB game = games.get(position);
        // A game with an empty icon_url hides its whole row; any other game sets the row VISIBLE
        // again, which matters when a recycled row was hidden by an earlier game. The image loaded
        // is icon_small_url, not icon_url.
        if (TextUtils.isEmpty(game.getIcon_url())) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(game.getIcon_small_url(), icon);
            icon.setSize(10,10);
        }
        if (!TextUtils.isEmpty(game.getName())) {
            name.setText(game.getName());
        }

        // The listener is set again on each bind, so a recycled row reports the game now at its
        // position, captured in the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGameSelected(game);
            }
        });
        return convertView;
    }
}
