/*
 * Binds a list of live-room seat records to grid cells and draws each seat as disabled, closed,
 * free or occupied, with avatar, role badge, rank icon, nickname, hat decoration and mute icon.
 * getView stores each cell's position and seat as view tags, and onClick reads them back before
 * passing the click to the presenter behind a 500 ms repeat filter. updateSeatEmoji bypasses the
 * normal refresh: it finds the on-screen cell for a position in the GridView, copies the incoming
 * seat's fields into the stored record, and hands that cell's emoji views to the presenter to play
 * a game result or gift animation. The adapter keeps and mutates the list passed to its
 * constructor, so updateSeats and updateSeatEmoji change the caller's list in place.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.HatGiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.RManagerB;
import com.app.multilingual.LanguageManager;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.utils.RouteUrls;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.List;

/**
 * 直播间麦位适配器
 */
public class LiveSeatAdapter extends BaseAdapter implements View.OnClickListener {
    private ImageLoadPresenter imageLoader;
    private List<LiveSeatB> seats;
    private ChatRoomPresenter presenter;
    /**
     * Updated on every click, including ignored ones, so a steady burst of taps less than 500 ms
     * apart keeps being filtered until the user pauses.
     */
    private long lastClickTime;//最后一次点击时间
    /**
     * Used only by updateSeatEmoji to reach the cell views that are currently on screen for a
     * given adapter position.
     */
    private GridView gridView;
    private boolean showHats = true;
    private Context context;
    /**
     * Resource ids loaded from the three slot-machine array resources; updateSeatEmoji indexes
     * them with the seat's random numbers, so each random value must be a valid index into its
     * array.
     */
    private int[] redIds, greenIds, goldIds; //老虎机三张图片红绿金

    /**
     * Leaves showHats at its default of true, so occupied seats show hat decorations.
     */
    public LiveSeatAdapter(List<LiveSeatB> seats, ImageLoadPresenter imageLoader, ChatRoomPresenter presenter, GridView gridView, Context context) {
        this.seats = seats;
        this.imageLoader = imageLoader;
        this.presenter = presenter;
        this.gridView = gridView;
        loadResourceIds();
        this.context = context;
    }

    /**
     * Same as the other constructor but lets the caller turn hat decorations off; when false,
     * getView never touches the hat view.
     */
    public LiveSeatAdapter(List<LiveSeatB> seats, ImageLoadPresenter imageLoader, ChatRoomPresenter presenter, GridView gridView, Context context, boolean showHats) {
        this.seats = seats;
        this.showHats = showHats;
        this.imageLoader = imageLoader;
        this.presenter = presenter;
        this.gridView = gridView;
        loadResourceIds();
        this.context = context;
    }

    //加载老虎机资源id
    private void loadResourceIds() {
        redIds = AppUtils.getResourceIds(R.array.arrays_laohuji_red);
        greenIds = AppUtils.getResourceIds(R.array.arrays_laohuji_green);
        goldIds = AppUtils.getResourceIds(R.array.arrays_laohuji_glod);
    }

    /**
     * 更新座位列表
     *
     * @param res 座位数据
     */
    public void updateSeats(List<LiveSeatB> res) {
        // Clears and refills the list the adapter already holds rather than replacing it, so the
        // caller's list changes too; res must be a different list, because clear would otherwise
        // empty it before addAll.
        seats.clear();
        seats.addAll(res);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seats.size();
    }

    @Override
    public Object getItem(int position) {
        return seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can refer to a different seat after updateSeats.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Order of checks: a system-disabled seat wins over everything, then a closed seat, then
        // an empty seat (user id 0), and only then is an occupied seat drawn.
        final LiveSeatB seat = seats.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_live_seat, parent, false);
        }
        //头像
        CircleImageView avatar = ViewHolder.get(convertView, R.id.img_seat_avatar);
        //静音
        ImageView silence = ViewHolder.get(convertView, R.id.img_seat_mute);
        //身份(男爵，子爵)
        ImageView identity = ViewHolder.get(convertView, R.id.tv_seat_identity);
        //昵称
        TextView name = ViewHolder.get(convertView, R.id.tv_seat_usrrname);
        //头饰
        ImageView hats = ViewHolder.get(convertView, R.id.image_seat_decorate);
        // The layout ids are reused as tag keys: the img_seat_mute key holds the position and the
        // tv_seat_usrrname key holds the seat object, and onClick reads both back with the same
        // keys.
        convertView.setTag(R.id.img_seat_mute, position);
        convertView.setTag(R.id.tv_seat_usrrname, seat);
        convertView.setOnClickListener(this);
        //聊天室房间是否被禁用 1-禁用 0-启用
        if (seat.getSystem_status() == 1) {
            // This branch and the closed-seat branch return early, so the mute icon stays hidden
            // and the microphone check at the end of the method is skipped.
            avatar.setImageResource(R.drawable.icon_liveroom_seat_not_use);
            silence.setVisibility(View.GONE);
            // A disabled seat shows the server's prompt text in the name slot when there is one;
            // INVISIBLE instead of GONE keeps the cell's layout height.
            if (!TextUtils.isEmpty(seat.getSystem_prompt())){
                name.setText(seat.getSystem_prompt());
                name.setVisibility(View.VISIBLE);
            }else {
                name.setVisibility(View.INVISIBLE);
            }
            identity.setVisibility(View.GONE);
            clearImage(hats);
            return convertView;
        } else {
            //麦位状态 0-关闭
            if (seat.getStatus() == 0) {
                avatar.setImageResource(R.drawable.icon_liveroom_seat_close);
                silence.setVisibility(View.GONE);
                name.setVisibility(View.INVISIBLE);
                identity.setVisibility(View.GONE);
                clearImage(hats);
                return convertView;
            } else {
                if (seat.getUser_id() == 0) {
                    // Empty seats get a numbered icon by position rather than a user avatar.
                    setFreeSeatImage(position, avatar);
                    name.setVisibility(View.INVISIBLE);
                    identity.setVisibility(View.GONE);
                    clearImage(hats);
                } else {
                    if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
                        imageLoader.loadImage(seat.getAvatar_small_url(), avatar,
                                R.drawable.img_load_default);
                    }

                    // Badge precedence: role 5 gets the VIP badge even if that user is also host
                    // or manager, then the host id, then a valid manager, otherwise any badge left
                    // on a recycled view is cleared.
                    if (seat.self_role == 5) {
                        //VIP
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.img_seat_vip, 0, 0, 0);
                    } else if (seat.getUser_id() == presenter.getHostId()) {
                        //房主
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.img_seat_host, 0, 0, 0);
                    } else if (isAdministrator(seat.getUser_id())) {
                        //管理员
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.img_seat_administrators, 0, 0, 0);
                    } else {
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null);
                    }

                    // Only a positive peerage level shows the rank icon, looked up from the level
                    // through ResourceUtils.
                    if (seat.getPeerage_level() > 0) {
                        identity.setVisibility(View.VISIBLE);
                        identity.setImageResource(ResourceUtils.getNobilitySmallIconId(context, seat.getPeerage_level()));
                    } else {
                        identity.setVisibility(View.GONE);
                    }
                    name.setText(seat.getNickname() + "");
                    name.setVisibility(View.VISIBLE);

                    if (showHats) {
                        HatGiftB hatGift = seat.getUser_hat_gift();
                        if (hatGift == null) {
                            clearImage(hats);
                        } else {
                            // Only the render types "gif" and "image" are drawn; any other type
                            // leaves the hat view as it was.
                            if (hatGift.getRender_type().equals("gif")) {
                                if (!TextUtils.isEmpty(hatGift.getDynamic_image_url())) {
                                    hats.setVisibility(View.VISIBLE);
                                    // GIF hats go through loadGif so they animate in a loop;
                                    // static hats use the shared image loader.
                                    loadGif(hatGift.getDynamic_image_url(), hats);
                                } else {
                                    clearImage(hats);
                                }
                            } else if (hatGift.getRender_type().equals("image")) {
                                if (!TextUtils.isEmpty(hatGift.getImage_url())) {
                                    hats.setVisibility(View.VISIBLE);
                                    imageLoader.loadImage(hatGift.getImage_url(), hats);
                                } else {
                                    clearImage(hats);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (seat.getColorRandomNumber() != null && seat.getColorRandomNumber().size() > 0) {
            seats.get(position).setColorRandomNumber(seat.getColorRandomNumber());
        }

        // Reached only for free and occupied seats; the mute icon is shown whenever the seat's
        // microphone is off.
        if (seat.isMicrophone()) {
            silence.setVisibility(View.GONE);
        } else {
            silence.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 根据位置设置麦位图标
     */
    private void setFreeSeatImage(int position, CircleImageView avatar) {
        // Only positions 0 to 7 have a free-seat icon; any other position leaves the avatar
        // untouched.
        if (position == 0) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_1);
        } else if (position == 1) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_2);
        } else if (position == 2) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_3);
        } else if (position == 3) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_4);
        } else if (position == 4) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_5);
        } else if (position == 5) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_6);
        } else if (position == 6) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_7);
        } else if (position == 7) {
            avatar.setImageResource(R.drawable.icon_liveroom_seat_free_8);
        }
    }

    /**
     * 更新座位上Gift Emoji表情
     */
    public synchronized void updateSeatEmoji(int position, LiveSeatB seat) {
        // Maps an adapter position to a child of the GridView, which only holds visible cells:
        // position 5 with first visible position 2 gives child index 2. A negative index means the
        // cell is scrolled above the view and nothing happens, including no update to the stored
        // seat.
        int visibleStart = gridView.getFirstVisiblePosition();
        int index = position - visibleStart;
        if (index >= 0) {
            // A cell scrolled below the visible range gives null here and the method returns
            // before copying any data.
            View v = gridView.getChildAt(index);
            if (v == null) return;

            ImageView img_face = (ImageView) v.findViewById(R.id.img_seat_emoji);
            ImageView emoji_1 = (ImageView) v.findViewById(R.id.img_emoji_1);
            ImageView emoji_2 = (ImageView) v.findViewById(R.id.img_emoji_2);
            ImageView emoji_3 = (ImageView) v.findViewById(R.id.img_emoji_3);
            View layout_laohuji = (View) v.findViewById(R.id.layout_emoji_laohuji);
            View view_border = v.findViewById(R.id.view_voice_border);

            //更新
            seats.get(position).setUser_id(seat.getUser_id());
            seats.get(position).setUid(seat.getUid());
            seats.get(position).setCode(seat.getCode());
            seats.get(position).setBySelf(seat.isBySelf());
            seats.get(position).setUser_medals(seat.getUser_medals());
            seats.get(position).setStatus(seat.getStatus());
            seats.get(position).setSystem_status(seat.getSystem_status());
            seats.get(position).setUser_hat_gift(seat.getUser_hat_gift());
            // The random numbers are kept from an earlier update when the incoming seat carries
            // none, so a slot-machine result can be replayed with the stored values.
            if (seat.getRandomArrays() != null) {
                seats.get(position).setRandomArrays(seat.getRandomArrays());
            }
            if (view_border.getVisibility() == View.VISIBLE) {
                view_border.setVisibility(View.VISIBLE);
            }
            // An empty game code hides the emoji and slot-machine views; the number,
            // rock-paper-scissors, dice and coin codes all take the same simple presenter path,
            // the slot machine builds its three reels, and any other code is treated as a gift
            // GIF.
            if (!TextUtils.isEmpty(seat.getCode())) {
                if (seat.getCode().equals(RouteUrls.GAME_PUMPING_NUMBER)) {
                    presenter.showSeatEmojiSimple(position, seats.get(position), img_face, null);
                } else if (seat.getCode().equals(RouteUrls.GAME_MORA)) {
                    presenter.showSeatEmojiSimple(position, seats.get(position), img_face, null);
                } else if (seat.getCode().equals(RouteUrls.GAME_DICE)) {
                    //如果是色子游戏
                    presenter.showSeatEmojiSimple(position, seats.get(position), img_face, null);
                } else if (seat.getCode().equals(RouteUrls.GAME_SLOT_MACHINE)) {
                    //老虎机
                    layout_laohuji.setVisibility(View.VISIBLE);
                    ImageView[] iv_emojis = {emoji_1, emoji_2, emoji_3};
                    int[] emojis = new int[3];
                    // In Arabic the reels are laid out in reverse, so the red result goes into the
                    // third view and gold into the first; emojis is filled in the same view order
                    // so that emojis[i] is the image of iv_emojis[i] in both branches.
                    if (LanguageManager.getInstance().isArabic()) {
                        //如果是阿拉伯
                        emoji_3.setImageResource(redIds[seats.get(position).getRandomArrays()[0]]);
                        emoji_2.setImageResource(greenIds[seats.get(position).getRandomArrays()[1]]);
                        emoji_1.setImageResource(goldIds[seats.get(position).getRandomArrays()[2]]);
                        // emojis holds the drawable resource ids, not the random indexes; for
                        // random values {2, 0, 1} in left-to-right order it holds redIds[2],
                        // greenIds[0], goldIds[1].
                        emojis[2] = redIds[seats.get(position).getRandomArrays()[0]];
                        emojis[1] = greenIds[seats.get(position).getRandomArrays()[1]];
                        emojis[0] = goldIds[seats.get(position).getRandomArrays()[2]];
                    } else {
                        emoji_1.setImageResource(redIds[seats.get(position).getRandomArrays()[0]]);
                        emoji_2.setImageResource(greenIds[seats.get(position).getRandomArrays()[1]]);
                        emoji_3.setImageResource(goldIds[seats.get(position).getRandomArrays()[2]]);
                        emojis[0] = redIds[seats.get(position).getRandomArrays()[0]];
                        emojis[1] = greenIds[seats.get(position).getRandomArrays()[1]];
                        emojis[2] = goldIds[seats.get(position).getRandomArrays()[2]];
                    }

                    // The presenter gets both the views and their final image ids, which lets it
                    // animate the reels before settling on the result.
                    presenter.showSeatEmoji(position, seats.get(position), img_face, iv_emojis, emojis);
                } else if (seat.getCode().equals(RouteUrls.GAME_FLIPCOIN)) {
                    //如果是抛硬币游戏
                    presenter.showSeatEmojiSimple(position, seats.get(position), img_face, null);
                } else {
                    // Only a non-empty GIF URL replaces the stored one, so a repeat event without
                    // a URL reuses the previous GIF.
                    if (!TextUtils.isEmpty(seat.getGifPicUrl())) {
                        seats.get(position).setGifPicUrl(seat.getGifPicUrl());
                    }
                    img_face.setVisibility(View.VISIBLE);
                    // The incoming seat's duration is passed on, while the stored seat record
                    // supplies the rest of the data.
                    presenter.showSeatGif(seat.duration, position, seats.get(position), img_face);
                }

            } else {
                img_face.setVisibility(View.GONE);
                layout_laohuji.setVisibility(View.GONE);
                layout_laohuji.setVisibility(View.GONE);
                emoji_1.setVisibility(View.INVISIBLE);
                emoji_2.setVisibility(View.INVISIBLE);
                emoji_3.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads back the tags written in getView, so the click always refers to the seat the cell
        // was last bound to.
        int position = (int) v.getTag(R.id.img_seat_mute);
        LiveSeatB seat = (LiveSeatB) v.getTag(R.id.tv_seat_usrrname);

        long curTime = System.currentTimeMillis();
        //让其跟500毫秒做比较，判断用户是否快速的重复点击
        if (curTime - lastClickTime > 500) {
            presenter.onSeatClick(position, seat);
        }
        lastClickTime = System.currentTimeMillis();
    }

    //判断是否是管理员
    private boolean isAdministrator(int userId) {
        // Linear search by user id; the first matching manager entry decides the result through
        // its deadline, and a user who is not in the list is never treated as a manager.
        List<RManagerB> userItems = presenter.getManagers();
        if (userItems.size() < 0) {
            return false;
        }
        for (int i = 0; i < userItems.size(); i++) {
            if (userItems.get(i).getUser_id() == userId) {
                return presenter.isManagerValid(userItems.get(i).getDeadline());
            }
        }
        return false;
    }

    /**
     * 加载GIF
     */
    private void loadGif(String url, ImageView view) {
        // Glide requests must start on the main thread, so calls from other threads are dropped
        // and the hat view is left without a GIF.
        if (!Util.isOnMainThread()) {
            return;
        }
        // The application context is used so the request is not tied to a single activity's
        // lifecycle; both listener methods return false, which lets Glide put the image into the
        // view or handle the error in its default way.
        Glide.with(context.getApplicationContext()).load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                .override(70, 70)
                .into(new GlideDrawableImageViewTarget(view, Integer.MAX_VALUE));
    }

    /**
     * 清空image
     */
    protected void clearImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // Detaching the callback stops an animated drawable from invalidating this view after
            // it has been removed.
            drawable.setCallback(null);
        }
        view.setImageDrawable(null);
        view.setBackgroundDrawable(null);
        // Cancels any pending Glide request for the view, so a late GIF or image load cannot fill
        // a cell that has since been reused for a seat without a hat.
        Glide.clear(view);
        view.setVisibility(View.GONE);
    }
}
