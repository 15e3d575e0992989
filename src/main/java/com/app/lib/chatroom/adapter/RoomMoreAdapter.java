/*
 * Builds the grid of room extras, such as theme, music, turntable and PK, plus any extra entries,
 * each shown as an icon and a title. Tapping one reports its GameB to the listener. setMode
 * rebuilds the list from the mode and the music flag and adds the extras last. setExtraItems
 * stores the extras for those rebuilds. Each bound item view carries its GameB as a tag, and the
 * single click handler reads it back.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.GameB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RoomMoreAdapter extends RecyclerView.Adapter<RoomMoreAdapter.MoreViewHolder> implements View
        .OnClickListener {

    /**
     * Mode values for setMode. Any value other than MODE_THEMES or MODE_GAMES builds the default
     * list.
     */
    public final static int MODE_THEMES = 1;

    public final static int MODE_GAMES = 2;

    public final static int MODE_DEFAULT = 3;

    private List<GameB> items = new ArrayList<>();

    /**
     * Added after the built entries on every setMode; null means there are none.
     */
    private List<GameB> extraItems;

    private Context context;

    private OnItemClickListener listener;

    private ImageLoadPresenter imageLoader;

    public RoomMoreAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_more, parent,
                false);
        MoreViewHolder holder = new MoreViewHolder(itemLayoutView);
        // One handler serves every row. It finds the item through the tag set in onBindViewHolder.
        itemLayoutView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoreViewHolder holder, int position) {
        GameB item = items.get(position);

        // A non-empty icon URL wins. Otherwise the item's local drawable id is used, which every
        // built entry sets.
        if (!TextUtils.isEmpty(item.getIcon())) {
            imageLoader.loadImage(item.getIcon(), holder.avatar, R.drawable.img_load_default);
        } else {
            holder.avatar.setImageDrawable(context.getResources().getDrawable(item.getLocal_picture()));
        }
        holder.nameView.setText(item.getTitle());
        holder.itemView.setTag(item);
    }

    public void setExtraItems(List<GameB> items) {
        // Appends the extras to the current list at once, without a redraw, and also keeps them so
        // later setMode calls add them again. Calling it twice appends both lists now, but the
        // next setMode adds only the newer one.
        extraItems = items;
        this.items.addAll(this.extraItems);
    }

    public void setMode(int mode, boolean canPlayMusic) {
        // Example: MODE_GAMES with canPlayMusic false and two extras gives turntable, PK and the
        // two extras, 4 items. With canPlayMusic true, music follows PK, 5 items. MODE_THEMES
        // always includes music and stores the flag on that entry instead.
        items.clear();

        if (mode == MODE_THEMES) {
            List<GameB> themeItems = buildThemeItems(canPlayMusic);
            items.addAll(themeItems);
            if (extraItems != null) {
                items.addAll(extraItems);
            }
            // Only the temporary list is cleared; items already holds its own references to the
            // entries.
            themeItems.clear();
        } else if (mode == MODE_GAMES) {
            List<GameB> gameItems = buildGameItems();
            items.addAll(gameItems);
            if (canPlayMusic) {
                items.add(buildMusicItem());
            }
            if (extraItems != null) {
                items.addAll(extraItems);
            }
            gameItems.clear();
        } else {
            if (canPlayMusic) {
                items.add(buildMusicItem());
            }
            if (extraItems != null) {
                items.addAll(extraItems);
            }
        }

        notifyDataSetChanged();
    }

    private List<GameB> buildThemeItems(boolean canPlayMusic) {
        List<GameB> values = new ArrayList<>();
        GameB theme = new GameB();
        theme.setLocal_picture(R.drawable.icon_room_themes);
        theme.setTitle(context.getString(R.string.theme));
        theme.setUrl("app://theme");
        values.add(theme);
        GameB music = new GameB();
        music.setLocal_picture(R.drawable.icon_room_music);
        music.setTitle(context.getString(R.string.music));
        music.setUrl("app://music");
        music.setCanPlayMusic(canPlayMusic);
        values.add(music);
        GameB game1 = new GameB();
        game1.setLocal_picture(R.drawable.more_turntable);
        game1.setTitle(context.getString(R.string.txt_slyder_adventures));
        game1.setUrl("app://turntable");
        values.add(game1);
        GameB game2 = new GameB();
        game2.setLocal_picture(R.drawable.more_pk);
        game2.setTitle(context.getString(R.string.txt_room_vs));
        game2.setUrl("app://pk");
        values.add(game2);
        return values;
    }

    private List<GameB> buildGameItems() {
        List<GameB> values = new ArrayList<>();
        GameB game1 = new GameB();
        game1.setLocal_picture(R.drawable.more_turntable);
        game1.setTitle(context.getString(R.string.txt_slyder_adventures));
        game1.setUrl("app://turntable");
        values.add(game1);
        GameB game2 = new GameB();
        game2.setLocal_picture(R.drawable.more_pk);
        game2.setTitle(context.getString(R.string.txt_room_vs));
        game2.setUrl("app://pk");
        values.add(game2);
        return values;
    }

    private GameB buildMusicItem() {
        GameB music = new GameB();
        music.setLocal_picture(R.drawable.icon_room_music);
        music.setTitle(context.getString(R.string.music));
        music.setUrl("app://music");
        // This entry is only added when music can be played, so the flag is fixed to true.
        music.setCanPlayMusic(true);
        return music;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick((GameB) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(GameB item);
    }

    class MoreViewHolder extends RecyclerView
            .ViewHolder {

        CircleImageView avatar;

        TextView nameView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
