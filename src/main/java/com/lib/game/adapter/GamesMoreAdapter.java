/*
 * Renders the games held by a MiniGamePresenter as list rows. It keeps no list of its own: count,
 * items and row contents are read from the presenter each time, so change notifications must come
 * from whatever updates that presenter. Rows are inflated once, with their holder cached in the
 * tag. Each bind resets the name and description text, so a reused row never keeps another game's
 * text, and the icon is loaded only when its URL is non-empty.
 */
package com.lib.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.MiniGameB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.lib.game.R;
import com.lib.game.presenter.MiniGamePresenter;

public class GamesMoreAdapter extends BaseAdapter {
    private Context context;
    private MiniGamePresenter presenter;
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(0);

    public GamesMoreAdapter(MiniGamePresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public int getCount() {
        return presenter.getGames().size();
    }

    @Override
    public Object getItem(int i) {
        return presenter.getGames().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GamesMoreViewHolder viewHolder;
        // getGame returns null past the end of the list. This relies on the list asking only for
        // positions below getCount, which reads the same presenter list.
        MiniGameB g = presenter.getGame(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_games_more, viewGroup, false);
            viewHolder = new GamesMoreViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GamesMoreViewHolder) view.getTag();
        }
        if (!TextUtils.isEmpty(g.getName())) {
            viewHolder.nameView.setText(g.getName());
        } else {
            // The text is cleared rather than left alone, because a reused row may still show an
            // earlier game's name.
            viewHolder.nameView.setText("");
        }
        if (!TextUtils.isEmpty(g.getDesc())) {
            viewHolder.descView.setText(g.getDesc());
            viewHolder.descView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.descView.setText("");
            // INVISIBLE rather than GONE keeps the description's space in the layout, so rows stay
            // the same height whether or not a game has a description.
            viewHolder.descView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(g.getIcon_url())) {
            viewHolder.iconView.setCornerRadius(5, 5);
            imageLoader.loadImage(g.getIcon_url(), viewHolder.iconView);
        }
        return view;
    }

    class GamesMoreViewHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private TextView descView;

        public GamesMoreViewHolder(View v) {
            iconView = (CircleImageView) v.findViewById(R.id.img_icon_game);
            nameView = (TextView) v.findViewById(R.id.txt_game_name);
            descView = (TextView) v.findViewById(R.id.txt_game_num);
        }
    }
}
