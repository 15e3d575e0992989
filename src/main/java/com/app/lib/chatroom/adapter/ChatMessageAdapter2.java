/*
 * Binds live-room chat messages to a RecyclerView. Every row uses one item layout, and the
 * message's type decides which parts of that layout are shown. Each bound row carries its
 * LiveSeatB as its view tag, and the shared click and long-click handlers read it back to route
 * taps to the LiveRoomView or to copy chat text. The caller owns the list. It grows through
 * addMessage, appendMessages and appendAllMessages, and each of these asks scrollToBottom to
 * follow new items only while the user is near the end. trimMessages drops old rows once the list
 * gets long.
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
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.multilingual.LanguageManager;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.utils.RouteUrls;
import com.app.widget.PatchedTextView;

import java.util.List;

/***
 * 聊天消息适配器
 */
public class ChatMessageAdapter2 extends RecyclerView.Adapter implements View.OnClickListener,View.OnLongClickListener {

    /**
     * 剩余item数量小于Threshold时，将自动滚动到底部
     */
    private final static int SCROLL_THRESHOLD = 8;
    /**
     * Once the list holds more than this many messages, trimMessages removes the oldest 30 at
     * once; for example, 81 messages become 51.
     */
    private final static int MAX_ITEM_COUNT = 80;
    /**
     * 每一条消息
     */
    private List<LiveSeatB> messages;
    /**
     * Set from the parent in inflateMessageHolder, so it is null until the first holder is
     * created; binding type 1 messages and the long-click copy both use it.
     */
    private Context context;
    private ImageLoadPresenter imageLoader;
    /**
     * Receives topicClick for tapped chat rows and shows the toast after a copy.
     */
    private LiveRoomView listener;
    /**
     * Used only by scrollToBottom to find the last visible position.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindMessageView((MessageViewHolder) viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The second argument is the view type, not a position; getItemViewType is not overridden,
        // so it is always 0 and every row uses the same layout.
        return inflateMessageHolder(parent, position);
    }

    public ChatMessageAdapter2(List<LiveSeatB> messages, LiveRoomView listener,
                               ImageLoadPresenter imageLoader,RecyclerView recyclerView,LinearLayoutManager layoutManager) {
        this.messages = messages;
        this.listener = listener;
        this.imageLoader=imageLoader;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }
    public MessageViewHolder inflateMessageHolder(ViewGroup parent, int position) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_topic_small_msg, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        // The adapter itself is the click and long-click listener for every row; it tells rows
        // apart only by the tag set in bindMessageView.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return holder;
    }
    public void bindMessageView(MessageViewHolder viewHolder, int position) {
        int[] gameResults;
        LiveSeatB chatMessage = messages.get(position);
        // Tagging the row with its message lets onClick and onLongClick act on the right item
        // after views are recycled.
        viewHolder.itemView.setTag(chatMessage);
        // Each message type sets its own visibility. Type 5 leaves some views as a recycled
        // holder had them, such as nameView.
        if (chatMessage.getMsgType() == 0) {// 系统消息提示
            viewHolder.giftLayout.setVisibility(View.GONE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setVisibility(View.GONE);
            // In Arabic the name view is hidden and the nickname is folded into the content text,
            // for example "nick: hello" in a single view.
            if (LanguageManager.getInstance().isArabic()) {
                viewHolder.nameView.setVisibility(View.GONE);
                viewHolder.sysContentView.setText(chatMessage.getNickname()+": "+chatMessage.getLiveMsg());
            } else {
                viewHolder.nameView.setText(chatMessage.getNickname()+":");
                viewHolder.sysContentView.setText(chatMessage.getLiveMsg());
            }
            viewHolder.sysContentView.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.sysContentView.setVisibility(View.VISIBLE);
            viewHolder.sysContentView.setMaxLines(2);
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
        }else if(chatMessage.getMsgType() == 1) {//系统广播提示
            viewHolder.giftLayout.setVisibility(View.GONE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setVisibility(View.GONE);
            // When is_hide is 1, the nickname is replaced by a fixed string resource; onClick also
            // ignores taps on such rows.
            if(	chatMessage.getIs_hide()==1){
                viewHolder.nameView.setText(context.getString(R.string.txt_nobility_mystery)+"  ");
            }else{
                viewHolder.nameView.setText(chatMessage.getNickname()+"  ");
            }
            viewHolder.sysContentView.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.nameView.setTextColor(Color.parseColor("#FF6600"));
            viewHolder.sysContentView.setVisibility(View.VISIBLE);
            viewHolder.sysContentView.setText(chatMessage.getLiveMsg());
            viewHolder.sysContentView.setMaxLines(2);
            viewHolder.contentView.setVisibility(View.GONE);
        }else if(chatMessage.getMsgType() == 3) {//游戏结果
            viewHolder.giftLayout.setVisibility(View.GONE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.resultLayout.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
            viewHolder.emojiView.setVisibility(View.GONE);
            // A null or empty result array leaves the result and emoji views as the recycled
            // holder had them.
            if(chatMessage.getGameResult() != null && chatMessage.getGameResult().length >0){
                gameResults =chatMessage.getGameResult();
                for (int i = 0; i < gameResults.length; i++) {
                    SpannableString span = new SpannableString("res");
                    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(RuntimeData.getInstance().getContext().getResources(), gameResults[i]), 80, 80, true);
                    span.setSpan(new ImageSpan(RuntimeData.getInstance().getContext(), bitmap), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.topicNickname.setText(chatMessage.getNickname()+"  ");
                    // For the slot machine, result i goes into child i of resultLayout, so the
                    // layout needs at least as many ImageView children as there are results; three
                    // results fill children 0, 1 and 2. Other games hide resultLayout and show
                    // emojiView, and with several results each one replaces the one before, so the
                    // last one stays.
                    if(chatMessage.getCode().equals(RouteUrls.GAME_SLOT_MACHINE)){//老虎机3个图片
                        ImageView imageView = (ImageView) viewHolder.resultLayout.getChildAt(i);
                        imageView.setImageResource(gameResults[i]);
                    }else{//其他游戏一个表情
                        viewHolder.resultLayout.setVisibility(View.GONE);
                        viewHolder.emojiView.setVisibility(View.VISIBLE);
                        viewHolder.emojiView.setImageResource(gameResults[i]);
                    }
                }
            }
        }else if(chatMessage.getMsgType() == 4) {//房间内提示语
            viewHolder.giftLayout.setVisibility(View.GONE);
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setVisibility(View.GONE);
            viewHolder.sysContentView.setVisibility(View.VISIBLE);
            viewHolder.sysContentView.setTextColor(Color.parseColor("#39ECFF"));
            viewHolder.sysContentView.setMaxLines(2);
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.sysContentView.setText(chatMessage.getLiveMsg());
        }else if(chatMessage.getMsgType() == 5) {//房间送礼物
            viewHolder.giftLayout.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(chatMessage.getNickname())){
                // AppUtils.highlightMatches builds the span from the nickname and "send"; the text
                // is set only when it returns something non-empty and the gift name view exists.
                SpannableString spannableString = AppUtils.highlightMatches(Color.parseColor("#ffffff"), chatMessage.getNickname(), "send");
                if (spannableString != null && !TextUtils.isEmpty(spannableString)) {
                    if(viewHolder.giftNameView!=null)
                        viewHolder.giftNameView.setText(spannableString);
                }
            }
            // Without a URL, the image view keeps whatever the recycled holder showed.
            if(!TextUtils.isEmpty(chatMessage.getGifPicUrl())){
                imageLoader.loadImage(chatMessage.getGifPicUrl(), viewHolder.giftImageView, R.drawable.icon_gift_default);
            }
            // A count of 3 shows as "X 3".
            viewHolder.giftNumView.setText("X "+chatMessage.getGiftNum());
        }else if(chatMessage.getMsgType() == 2){ //普通聊天信息
            viewHolder.giftLayout.setVisibility(View.GONE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.tagLayout.setVisibility(View.GONE);
            viewHolder.sysContentView.setVisibility(View.GONE);
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setMaxEms(25);
            // An empty message or nickname skips the set, so that view keeps the text it had
            // before.
            if(!TextUtils.isEmpty(chatMessage.getLiveMsg()))
                viewHolder.contentView.setText(chatMessage.getLiveMsg());
            if(!TextUtils.isEmpty(chatMessage.getNickname())){//用户名
                viewHolder.nameView.setText(chatMessage.getNickname());
                viewHolder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }

    }
    @Override
    public int getItemCount() {
        // A null list counts as empty here; addMessage, appendMessages, appendAllMessages and
        // clearMessages need a non-null list.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onClick(View v) {
        LiveSeatB chatMessage =(LiveSeatB)v.getTag();
        // Taps on hidden-sender broadcasts are ignored; otherwise only chat (2), broadcast (1) and
        // game-result (3) rows reach topicClick, and types 0, 4 and 5 do nothing.
        if(chatMessage.getMsgType() == 1 && chatMessage.getIs_hide() == 1) return;
        if (chatMessage.getMsgType() == 2
                    || chatMessage.getMsgType() == 1
                    || chatMessage.getMsgType() == 3) {
            listener.topicClick(chatMessage);
        }
    }
    @Override
    public boolean onLongClick(View v) {
        LiveSeatB chatMessage =(LiveSeatB)v.getTag();
        // Only chat rows with a positive user id and non-null text are copied. Returning true for
        // every row consumes the long press, so no click follows it.
        if (chatMessage.getMsgType() == 2 && chatMessage.getUser_id() > 0
                    && chatMessage.getLiveMsg() != null) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(chatMessage.getLiveMsg());
            listener.showToast(R.string.repicating_success);
        }
        return true;
    }

    public synchronized void addMessage(LiveSeatB message) {
        messages.add(message);
        // The new message is last, so its index is the new count minus one; adding to 5 items
        // inserts at 4.
        notifyItemInserted(getItemCount() - 1);
        scrollToBottom();
    }

    public synchronized void appendMessages(List<LiveSeatB> messages) {
        // The old size is read before addAll so the notified range starts there; 10 existing plus
        // 3 new notifies positions 10 to 12.
        int count = this.messages == null ? 0 : this.messages.size();
        this.messages.addAll(messages);
        notifyItemRangeInserted(count, messages.size());
        // The caller's list is emptied after its items are copied in.
        messages.clear();
        scrollToBottom();
    }

    public void scrollToBottom() {
        // Posting runs the check later on the view's message queue rather than inside the adding
        // call.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int lastItemIndex = getItemCount() - 1;
                int lastCompletelyVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
                // If the last item is 8 or more positions past the last visible one, the list is
                // left alone. With last index 50, seeing 45 gives 5 and it scrolls, while seeing
                // 40 gives 10 and it stays.
                if (lastItemIndex - lastCompletelyVisibleItemIndex >= SCROLL_THRESHOLD) {
                    return;
                }
                recyclerView.smoothScrollToPosition(lastItemIndex);
            }
        });
    }

    /***
     * 清理消息
     */
    public synchronized void trimMessages() {
        if (messages == null) return;
        if (messages.size() > MAX_ITEM_COUNT) {
            // subList is a view of the backing list, so clearing it removes the first 30 entries
            // from messages itself.
            List<LiveSeatB> chatMessages = messages.subList(0, 30);
            chatMessages.clear();
            notifyItemRangeRemoved(0, 30);
        }
    }

    public List<LiveSeatB> getMessages() {
        return messages;
    }

    /**
     * Unlike appendMessages, this leaves the caller's list as it is and redraws the whole data
     * set.
     */
    public void appendAllMessages(List<LiveSeatB> chatMessages) {
        messages.addAll(chatMessages);
        notifyDataSetChanged();
        scrollToBottom();
    }

    public void clearMessages(){
        // Only the list is emptied; this method makes no notify call.
        messages.clear();
    }

    /**
     * Holds every view any message type may touch; bindMessageView shows or hides these groups per
     * type.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        PatchedTextView contentView, sysContentView;
        LinearLayout contentLayout, tagLayout,resultLayout;
        TextView topicNickname;
        ImageView emojiView;
        LinearLayout giftLayout;
        TextView giftNameView;
        ImageView giftImageView;
        TextView giftNumView;

        public MessageViewHolder(View itemView) {
             super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            contentView = (PatchedTextView) itemView.findViewById(R.id.tv_content);
            sysContentView =(PatchedTextView) itemView.findViewById(R.id.tv_sys_content);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_biaoqian);
            topicNickname = (TextView) itemView.findViewById(R.id.txt_topic_nickname);
            resultLayout = (LinearLayout) itemView.findViewById(R.id.view_result);
            emojiView = (ImageView) itemView.findViewById(R.id.img_topic_biaoqing);
            giftLayout = (LinearLayout) itemView.findViewById(R.id.layout_topic_gift);
            giftNameView = (TextView) itemView.findViewById(R.id.txt_top_gift_name);
            giftImageView = (ImageView) itemView.findViewById(R.id.img_top_gift_img);
            giftNumView = (TextView)itemView.findViewById(R.id.txt_top_gift_num);
        }
    }

}
