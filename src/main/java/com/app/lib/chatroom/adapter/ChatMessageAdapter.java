/*
 * Renders live-room chat messages in a RecyclerView, picking one of six row layouts from each
 * LiveSeatB's message type and binding it through a matching holder. Callers feed messages through
 * addMessage, addMessages or appendMessages, which grow the shared list and notify the adapter,
 * then call scrollToBottom, which follows new messages only when the user is already within a few
 * rows of the end; trimMessages drops the oldest 30 once the list passes 80. The adapter handles
 * clicks on each typed row, and long-clicks on all but the gift row, reading the message back from
 * the view's tag to call the LiveRoomView or copy text. The context field is captured in
 * onCreateViewHolder, so binding, addMedalIcons and onLongClick rely on at least one holder having
 * been created.
 */
package com.app.lib.chatroom.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.utils.RoomLevelResUtils;
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.UserMedals;
import com.app.multilingual.LanguageManager;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.utils.RouteUrls;
import com.app.widget.PatchedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat message RecyclerView adapter for live rooms.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * View type ids, matched against LiveSeatB.getMsgType() by getItemViewType. extraType has no
     * case in onCreateViewHolder, so a message carrying it gets an empty holder and nothing is
     * bound in onBindViewHolder.
     */
    private static final int commonType = 0;
    private static final int joinType = 1;
    private static final int generalType = 2;
    private static final int gameType = 3;
    private static final int pkType = 4;
    private static final int giftType = 5;
    private static final int extraType = 6;

    /** Message count above which the oldest messages are trimmed */
    private static final int maxMessages = 80;
    /** Number of items before the bottom to consider as "near bottom" for auto-scroll */
    private static final int scrollThreshold = 8;

    /**
     * Taken from the parent in onCreateViewHolder, not the constructor, so it is null until the
     * first holder is created; resource lookups during binding, addMedalIcons and onLongClick all
     * read it.
     */
    private Context context;
    /**
     * Owned by the caller and changed in place by the add, trim and clear methods; getItemCount
     * treats null as empty, while the other methods use it directly.
     */
    private List<LiveSeatB> messages;
    /**
     * Receives topic taps, image-dialog requests and the copy toast.
     */
    private LiveRoomView listener;
    private ImageLoadPresenter imageLoader;
    /**
     * Only scrollToBottom uses recyclerView and layoutManager, to read the last visible row and to
     * scroll.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The list passed here is stored as is, so it is the same list that getMessages returns and
     * that the methods below modify.
     */
    public ChatMessageAdapter(List<LiveSeatB> messages, LiveRoomView listenerIn,
                              ImageLoadPresenter imageLoader, RecyclerView recyclerView,
                              LinearLayoutManager layoutManager) {
        this.messages = messages;
        this.listener = listenerIn;
        this.imageLoader = imageLoader;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    /**
     * Returns the raw msgType, so the type constants must match the values the messages carry; an
     * unmatched value gets the empty holder from onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMsgType();
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Each typed layout gets this adapter as its click listener; the LiveSeatB that onClick and
     * onLongClick need is attached later, as the view's tag, in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroupIn, int viewType) {
        context = viewGroupIn.getContext();
        View view;
        switch (viewType) {
            case commonType:
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_room_send_msg_common, viewGroupIn, false);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                return new CommonViewHolder(view);
            case joinType:
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_room_send_msg_join, viewGroupIn, false);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                return new JoinViewHolder(view);
            case generalType:
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_room_send_msg_general, viewGroupIn, false);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                return new GeneralViewHolder(view);
            case gameType:
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_room_send_msg_game, viewGroupIn, false);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                return new GameViewHolder(view);
            case pkType:
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_room_send_msg_pk, viewGroupIn, false);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                return new PkViewHolder(view);
            case giftType:
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_room_send_msg_gift, viewGroupIn, false);
                // The gift row registers only a click listener, so long-pressing it never reaches
                // onLongClick.
                view.setOnClickListener(this);
                view.setOnClickListener(this);
                return new GiftViewHolder(view);
            default:
                break;
        }
        // Reached for any type without a layout above; an empty holder is returned and
        // onBindViewHolder binds no content to it.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * Holders are recycled across messages of the same type, so each branch sets visibility and
     * colours on every bind; any field a branch leaves untouched keeps its value from the previous
     * message shown in that holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        final LiveSeatB msg = messages.get(position);
        int msgType = getItemViewType(position);
        // onClick and onLongClick read this tag back, so it must be set before any click can
        // arrive.
        viewHolder.itemView.setTag(msg);
        switch (msgType) {
            case commonType:
                final CommonViewHolder commonViewHolder = (CommonViewHolder) viewHolder;
                commonViewHolder.nameView.setVisibility(View.VISIBLE);
                commonViewHolder.contentLayout.setVisibility(View.VISIBLE);
                // For Arabic, nickname and message go into one text view so they flow as a single
                // run. nameView keeps its text from an earlier bind.
                if (LanguageManager.getInstance().isArabic()) {
                    commonViewHolder.sysContentView.setText(msg.getNickname() + ": " + msg.getLiveMsg());
                } else {
                    commonViewHolder.nameView.setText(msg.getNickname() + ":");
                    commonViewHolder.sysContentView.setText(msg.getLiveMsg());
                }
                commonViewHolder.sysContentView.setTextColor(Color.parseColor("#FFFFFF"));
                commonViewHolder.sysContentView.setVisibility(View.VISIBLE);
                commonViewHolder.sysContentView.setMaxLines(2);
                commonViewHolder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case joinType:
                JoinViewHolder joinViewHolder = (JoinViewHolder) viewHolder;
                joinViewHolder.contentLayout.setVisibility(View.VISIBLE);
                joinViewHolder.sysContentView.setTextColor(Color.parseColor("#FFFFFF"));
                joinViewHolder.nameView.setTextColor(Color.parseColor("#FF6600"));
                joinViewHolder.sysContentView.setVisibility(View.VISIBLE);
                // An is_hide of 0 shows the nickname in orange with the message. Any other value
                // hides the nickname, shows a fixed string in a different colour and reveals
                // mysteryEnterView; onClick also ignores these rows when is_hide is 1.
                if (msg.getIs_hide() == 0) {
                    joinViewHolder.nameView.setVisibility(View.VISIBLE);
                    joinViewHolder.nameView.setText(msg.getNickname() + "  ");
                    joinViewHolder.sysContentView.setText(msg.getLiveMsg());
                    joinViewHolder.sysContentView.setMaxLines(2);
                    joinViewHolder.mysteryEnterView.setVisibility(View.GONE);
                } else {
                    joinViewHolder.nameView.setVisibility(View.GONE);
                    joinViewHolder.sysContentView.setTextColor(Color.parseColor("#FFBC5B"));
                    joinViewHolder.sysContentView.setText(R.string.room_msg_mystery_enter_room);
                    joinViewHolder.mysteryEnterView.setVisibility(View.VISIBLE);
                }
                break;
            case generalType:
                GeneralViewHolder generalViewHolder = (GeneralViewHolder) viewHolder;
                generalViewHolder.contentLayout.setVisibility(View.VISIBLE);
                generalViewHolder.nameView.setVisibility(View.VISIBLE);
                // A positive peerage level picks the bubble background, nickname colour and small
                // badge for that level; otherwise the default bubble and white name are restored
                // and the badge is hidden.
                if (msg.getPeerage_level() > 0) {
                    generalViewHolder.contentLayout.setBackgroundResource(
                            RoomLevelResUtils.getSendMsgBackground(msg.getPeerage_level()));
                    generalViewHolder.nameView.setTextColor(context.getResources().getColor(
                            RoomLevelResUtils.getNicknameColor(msg.getPeerage_level())));
                    generalViewHolder.peerageView.setVisibility(View.VISIBLE);
                    generalViewHolder.peerageView.setImageResource(ResourceUtils.getNobilitySmallIconId(
                            context, msg.getPeerage_level()));
                } else {
                    generalViewHolder.peerageView.setVisibility(View.GONE);
                    generalViewHolder.contentLayout.setBackgroundResource(R.drawable.shape_liveseat_topic_bg);
                    generalViewHolder.nameView.setTextColor(
                            context.getResources().getColor(R.color.white_normal));
                }
                // An is_peerage_send_image of 0 means a text message; any other value shows the
                // image view instead of the text.
                if (msg.getIs_peerage_send_image() == 0) {
                    generalViewHolder.imageContentView.setVisibility(View.GONE);
                    generalViewHolder.contentView.setVisibility(View.VISIBLE);
                    generalViewHolder.contentView.setMaxEms(25);
                    // An empty message leaves contentView with the text from the previous bind of
                    // this recycled view.
                    if (!TextUtils.isEmpty(msg.getLiveMsg())) {
                        generalViewHolder.contentView.setText(msg.getLiveMsg());
                    }
                } else {
                    generalViewHolder.imageContentView.setVisibility(View.VISIBLE);
                    generalViewHolder.contentView.setVisibility(View.GONE);
                    // The presence check tests image_big_url, the thumbnail shown is
                    // image_small_url, and a tap passes image_url to showMsgImageDialog; msg is
                    // final, so the listener captures this row's message.
                    if (!TextUtils.isEmpty(msg.getImage_big_url())) {
                        imageLoader.loadImage(msg.getImage_small_url(), generalViewHolder.imageContentView);
                        generalViewHolder.imageContentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.showMsgImageDialog(msg.getImage_url());
                            }
                        });
                    }
                }
                // Medal views are removed before re-adding, so a recycled row does not pile up
                // icons from earlier messages.
                generalViewHolder.medalLayout.setVisibility(View.VISIBLE);
                generalViewHolder.medalLayout.removeAllViews();
                if (msg.getUser_medals() != null && msg.getUser_medals().size() > 0) {
                    addMedalIcons(generalViewHolder.medalLayout, msg.getUser_medals());
                }
                if (!TextUtils.isEmpty(msg.getAvatar_small_url())) {
                    generalViewHolder.avatarView.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(msg.getAvatar_small_url(), generalViewHolder.avatarView);
                }
                if (!TextUtils.isEmpty(msg.getNickname())) {
                    generalViewHolder.nameView.setText(msg.getNickname());
                }
                // The segment icon is looked up from the segment string and the level, and is
                // shown only when the lookup gives a positive resource id.
                if (!TextUtils.isEmpty(msg.getI_segment())) {
                    int _resId;
                    _resId = ResourceUtils.getLevelIconId(context, msg.getI_segment(), msg.getLevel());
                    if (_resId > 0) {
                        generalViewHolder.segmentView.setVisibility(View.VISIBLE);
                        generalViewHolder.segmentView.setImageResource(_resId);
                    }
                } else {
                    generalViewHolder.segmentView.setVisibility(View.GONE);
                }
                break;
            case gameType:
                GameViewHolder gameViewHolder = (GameViewHolder) viewHolder;
                // Both containers are made visible again first, because a previous non-slot game
                // row in this holder hid resultLayout.
                gameViewHolder.resultLayout.setVisibility(View.VISIBLE);
                gameViewHolder.tagLayout.setVisibility(View.VISIBLE);
                // Each entry in getGameResult is used as a drawable resource id, both for decoding
                // and for setImageResource.
                if (msg.getGameResult() != null && msg.getGameResult().length > 0) {
                    int[] results = msg.getGameResult();
                    for (int i = 0; i < results.length; i++) {
                        SpannableString ss = new SpannableString("res");
                        Bitmap bm = BitmapFactory.decodeResource(
                                RuntimeData.getInstance().getContext().getResources(), results[i]);
                        bm = Bitmap.createScaledBitmap(bm, 80, 80, true);
                        ss.setSpan(new ImageSpan(RuntimeData.getInstance().getContext(), bm), 0,
                                ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        gameViewHolder.topicNickname.setText(msg.getNickname() + "  ");
                        // Slot-machine results fill the existing child ImageViews of resultLayout by
                        // index, so resultLayout must hold at least results.length children. Other
                        // games show only the last result in emojiView.
                        if (msg.getCode().equals(RouteUrls.GAME_SLOT_MACHINE)) {
                            ImageView iv = (ImageView) gameViewHolder.resultLayout.getChildAt(i);
                            iv.setImageResource(results[i]);
                            gameViewHolder.emojiView.setVisibility(View.GONE);
                        } else {
                            gameViewHolder.resultLayout.setVisibility(View.GONE);
                            gameViewHolder.emojiView.setVisibility(View.VISIBLE);
                            gameViewHolder.emojiView.setImageResource(results[i]);
                        }
                    }
                }
                break;
            case pkType:
                PkViewHolder pkViewHolder = (PkViewHolder) viewHolder;
                pkViewHolder.contentLayout.setVisibility(View.VISIBLE);
                pkViewHolder.sysContentView.setVisibility(View.VISIBLE);
                // PK notices show only the system text, in their own fixed colour and limited to
                // two lines.
                pkViewHolder.sysContentView.setTextColor(Color.parseColor("#39ECFF"));
                pkViewHolder.sysContentView.setMaxLines(2);
                pkViewHolder.sysContentView.setText(msg.getLiveMsg());
                break;
            case giftType:
                GiftViewHolder giftViewHolder = (GiftViewHolder) viewHolder;
                giftViewHolder.giftLayout.setVisibility(View.VISIBLE);
                // The nickname and the literal "send" go to highlightMatches with white; the
                // result is shown only when it is non-null, non-empty and the layout has
                // giftNameView, otherwise the view keeps its earlier text.
                if (!TextUtils.isEmpty(msg.getNickname())) {
                    SpannableString spannableString = AppUtils.highlightMatches(Color.parseColor
                            ("#ffffff"), msg.getNickname(), "send");
                    if (spannableString != null && !TextUtils.isEmpty(spannableString)
                            && giftViewHolder.giftNameView != null) {
                        giftViewHolder.giftNameView.setText(spannableString);
                    }
                }
                if (!TextUtils.isEmpty(msg.getGifPicUrl())) {
                    imageLoader.loadImage(msg.getGifPicUrl(), giftViewHolder.giftImageView,
                            R.drawable.icon_gift_default);
                }
                // For example, a gift count of 3 shows as "X 3".
                giftViewHolder.giftNumView.setText("X " + msg.getGiftNum());
                break;
        }
    }

    // ========== ViewHolders ==========

    class CommonViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        PatchedTextView sysContentView;
        LinearLayout contentLayout;
        TextView topicNickname;
        LinearLayout resultLayout;
        ImageView emojiView;
        TextView giftNameView;
        ImageView giftImageView;
        TextView giftNumView;

        public CommonViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_username);
            this.sysContentView = (PatchedTextView) itemView.findViewById(R.id.tv_sys_content);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
            this.topicNickname = (TextView) itemView.findViewById(R.id.txt_topic_nickname);
            this.resultLayout = (LinearLayout) itemView.findViewById(R.id.view_result);
            this.emojiView = (ImageView) itemView.findViewById(R.id.img_topic_biaoqing);
            this.giftNameView = (TextView) itemView.findViewById(R.id.txt_top_gift_name);
            this.giftImageView = (ImageView) itemView.findViewById(R.id.img_top_gift_img);
            this.giftNumView = (TextView) itemView.findViewById(R.id.txt_top_gift_num);
        }
    }

    /**
     * Looks up the views for general chat rows by id; an id missing from the inflated layout
     * leaves its field null, and bind reads only some of these fields.
     */
    class GeneralViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        PatchedTextView contentView;
        ImageView imageContentView;
        PatchedTextView sysContentView;
        LinearLayout contentLayout;
        LinearLayout tagLayout;
        TextView topicNickname;
        LinearLayout resultLayout;
        ImageView emojiView;
        LinearLayout medalLayout;
        ImageView segmentView;
        TextView giftNameView;
        ImageView giftImageView;
        TextView giftNumView;
        ImageView peerageView;

        public GeneralViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_username);
            this.contentView = (PatchedTextView) itemView.findViewById(R.id.tv_content);
            this.imageContentView = (ImageView) itemView.findViewById(R.id.iv_image_content);
            this.sysContentView = (PatchedTextView) itemView.findViewById(R.id.tv_sys_content);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
            this.tagLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_biaoqian);
            this.topicNickname = (TextView) itemView.findViewById(R.id.txt_topic_nickname);
            this.resultLayout = (LinearLayout) itemView.findViewById(R.id.view_result);
            this.emojiView = (ImageView) itemView.findViewById(R.id.img_topic_biaoqing);
            this.medalLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_dialog_medal);
            this.segmentView = (ImageView) itemView.findViewById(R.id.img_topic_segment);
            this.giftNameView = (TextView) itemView.findViewById(R.id.txt_top_gift_name);
            this.giftImageView = (ImageView) itemView.findViewById(R.id.img_top_gift_img);
            this.giftNumView = (TextView) itemView.findViewById(R.id.txt_top_gift_num);
            this.peerageView = (ImageView) itemView.findViewById(R.id.iv_room_send_msg_peerage);
        }
    }

    /**
     * Holds the views for entry notices; mysteryEnterView is shown only for hidden entries.
     */
    class JoinViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        PatchedTextView sysContentView;
        LinearLayout contentLayout;
        ImageView mysteryEnterView;

        public JoinViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_username);
            this.sysContentView = (PatchedTextView) itemView.findViewById(R.id.tv_sys_content);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
            this.mysteryEnterView = (ImageView) itemView.findViewById(R.id.iv_mystery_enter_room);
        }
    }

    /**
     * Holds the views for game results; resultLayout's children are the ImageViews that
     * slot-machine rows fill by index.
     */
    class GameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tagLayout;
        TextView topicNickname;
        LinearLayout resultLayout;
        ImageView emojiView;

        public GameViewHolder(View itemView) {
            super(itemView);
            this.tagLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_biaoqian);
            this.topicNickname = (TextView) itemView.findViewById(R.id.txt_topic_nickname);
            this.resultLayout = (LinearLayout) itemView.findViewById(R.id.view_result);
            this.emojiView = (ImageView) itemView.findViewById(R.id.img_topic_biaoqing);
        }
    }

    /**
     * Holds the views for gift rows; bind reads only giftLayout, giftNameView, giftImageView and
     * giftNumView.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        PatchedTextView contentView;
        PatchedTextView sysContentView;
        TextView topicNickname;
        LinearLayout resultLayout;
        ImageView emojiView;
        LinearLayout medalLayout;
        ImageView segmentView;
        LinearLayout giftLayout;
        TextView giftNameView;
        ImageView giftImageView;
        TextView giftNumView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_username);
            this.contentView = (PatchedTextView) itemView.findViewById(R.id.tv_content);
            this.sysContentView = (PatchedTextView) itemView.findViewById(R.id.tv_sys_content);
            this.topicNickname = (TextView) itemView.findViewById(R.id.txt_topic_nickname);
            this.resultLayout = (LinearLayout) itemView.findViewById(R.id.view_result);
            this.emojiView = (ImageView) itemView.findViewById(R.id.img_topic_biaoqing);
            this.medalLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_dialog_medal);
            this.segmentView = (ImageView) itemView.findViewById(R.id.img_topic_segment);
            this.giftLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_gift);
            this.giftNameView = (TextView) itemView.findViewById(R.id.txt_top_gift_name);
            this.giftImageView = (ImageView) itemView.findViewById(R.id.img_top_gift_img);
            this.giftNumView = (TextView) itemView.findViewById(R.id.txt_top_gift_num);
        }
    }

    /**
     * Holds the views for PK notices; bind reads only contentLayout and sysContentView.
     */
    class PkViewHolder extends RecyclerView.ViewHolder {
        PatchedTextView sysContentView;
        LinearLayout contentLayout;
        TextView topicNickname;
        LinearLayout resultLayout;
        ImageView emojiView;
        LinearLayout giftLayout;
        TextView giftNameView;
        ImageView giftImageView;
        TextView giftNumView;

        public PkViewHolder(View itemView) {
            super(itemView);
            this.sysContentView = (PatchedTextView) itemView.findViewById(R.id.tv_sys_content);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
            this.topicNickname = (TextView) itemView.findViewById(R.id.txt_topic_nickname);
            this.resultLayout = (LinearLayout) itemView.findViewById(R.id.view_result);
            this.emojiView = (ImageView) itemView.findViewById(R.id.img_topic_biaoqing);
            this.giftLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_gift);
            this.giftNameView = (TextView) itemView.findViewById(R.id.txt_top_gift_name);
            this.giftImageView = (ImageView) itemView.findViewById(R.id.img_top_gift_img);
            this.giftNumView = (TextView) itemView.findViewById(R.id.txt_top_gift_num);
        }
    }

    // ========== Click handlers ==========

    @Override
    public void onClick(View v) {
        // The tag is the LiveSeatB set in onBindViewHolder. Hidden entry notices are ignored, and
        // only general, entry and game rows go to topicClick, so taps on common and PK rows do
        // nothing.
        LiveSeatB msg = (LiveSeatB) v.getTag();
        if (msg.getMsgType() == joinType && msg.getIs_hide() == 1) {
            return;
        }
        if (msg.getMsgType() == generalType || msg.getMsgType() == joinType || msg
                .getMsgType() == gameType) {
            listener.topicClick(msg);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only general messages with a positive user id and non-null text are copied to the
        // clipboard, followed by a toast. True is returned in every case, so the long-press is
        // consumed and no click follows it.
        LiveSeatB msg = (LiveSeatB) v.getTag();
        if (msg.getMsgType() == generalType && msg.getUser_id() > 0 && msg.getLiveMsg() != null) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                    .CLIPBOARD_SERVICE);
            cmb.setText(msg.getLiveMsg());
            listener.showToast(R.string.repicating_success);
        }
        return true;
    }

    // ========== Public API ==========

    /**
     * Add a single message, notifying the adapter of the insertion and smart-scrolling.
     */
    public synchronized void addMessage(LiveSeatB seat) {
        // The new item's position is the last index after the add; for example, 10 messages become
        // 11 and position 10 is reported as inserted.
        messages.add(seat);
        notifyItemInserted(getItemCount() - 1);
        scrollToBottom();
    }

    /**
     * Add a batch of messages and clear the given list, notifying the adapter.
     */
    public synchronized void addMessages(List<LiveSeatB> list) {
        // positionStart is read before addAll, so it is the index of the first new item, and
        // itemCount is read before list.clear(), which empties the caller's list. For example, 20
        // existing plus 5 new reports positions 20 to 24.
        int positionStart = messages == null ? 0 : messages.size();
        messages.addAll(list);
        int itemCount = list.size();
        list.clear();
        notifyItemRangeInserted(positionStart, itemCount);
        scrollToBottom();
    }

    /**
     * Scroll the RecyclerView to the bottom, but only if the user is already near the bottom.
     */
    public synchronized void scrollToBottom() {
        // The check is posted to the RecyclerView's message queue, so it runs after this call
        // returns, outside this method's lock, and reads the list and layout as they are then. If
        // findLastVisibleItemPosition returns -1, as when nothing is laid out, 50 items give a gap
        // of 49 - (-1) = 50 and no scroll happens.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The last adapter index is compared with the last visible position. For example,
                // with 50 items and position 45 visible, 49 - 45 = 4 < 8, so it scrolls. At
                // position 41, 49 - 41 = 8, so it does not.
                int lastIndex = getItemCount() - 1;
                LogUtil.d("hdp", "lastVisibleIndex:滑动了" + lastIndex);
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastIndex - lastVisiblePosition >= scrollThreshold) {
                    LogUtil.d("hdp", "lastVisibleIndex:" + lastVisiblePosition);
                    return;
                }
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        });
    }

    /**
     * Trim messages when exceeding {@link #maxMessages}, removing the oldest and notifying adapter.
     */
    public synchronized void trimMessages() {
        // Nothing happens at 80 or fewer. Past that, the first 30 are cut through a subList view,
        // which removes them from messages itself; for example, 81 messages leave 51, at positions
        // 0 to 50.
        if (messages == null || messages.size() <= maxMessages) {
            return;
        }
        List<LiveSeatB> messagesLeave = messages.subList(0, 30);
        messagesLeave.clear();
        notifyItemRangeRemoved(0, 30);
    }

    /**
     * Get the current messages list.
     */
    public List<LiveSeatB> getMessages() {
        // Returns the live list, so callers that change it must notify the adapter themselves.
        return messages;
    }

    /**
     * Append messages and scroll to bottom.
     */
    public void appendMessages(List<LiveSeatB> newMessages) {
        // Unlike addMessages, the argument list is left intact, and the whole adapter is refreshed
        // rather than one range.
        messages.addAll(newMessages);
        notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Clear all messages without notifying the adapter.
     */
    public void clearMessages() {
        // Callers must call a notify method afterwards, or the RecyclerView keeps showing rows for
        // items that are no longer in the list.
        messages.clear();
    }

    /**
     * Add medal icons to a LinearLayout container.
     */
    public void addMedalIcons(LinearLayout layout, List<UserMedals> medals) {
        // One 25dp-square ImageView is added per medal, with a left margin of 3 raw pixels; for
        // example, 3 medals add 3 views. A medal with no small image URL and a level of 0 or below
        // still gets an empty view, and the layout is not cleared here, so the caller removes old
        // views first.
        List<ImageView> imageIconsList = new ArrayList<>();
        for (int i = 0; i < medals.size(); i++) {
            imageIconsList.add(new ImageView(context));
            UserMedals usermedals = medals.get(i);
            if (!TextUtils.isEmpty(usermedals.getImage_small_url())) {
                imageLoader.loadImage(usermedals.getImage_small_url(), imageIconsList.get(i));
            } else if (usermedals.getLevel() > 0) {
                // Uses the local icon resolved from the "icon_medal_room_" prefix and the medal.
                imageIconsList.get(i).setImageResource(ResourceUtils.getMedalIconId(context,
                        "icon_medal_room_", medals.get(i)));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) DisplayUtil
                    .dpToPx(context, 25.0F), (int) DisplayUtil.dpToPx(context, 25.0F));
            params.leftMargin = 3;
            layout.addView(imageIconsList.get(i), params);
        }
    }
}
