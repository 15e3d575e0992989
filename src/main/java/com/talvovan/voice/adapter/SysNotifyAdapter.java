/*
 * Lists system notifications in a RecyclerView using two layouts: plain text messages and
 * "text/news" cards. getItemViewType picks the layout per position, and onCreateViewHolder and
 * onBindViewHolder both follow that choice. setMessages replaces the whole list and
 * prependMessages adds items at the top; both reverse the incoming order first. Items with a url
 * open it through the function router of the presenter's controller. Binding sets or clears click
 * listeners, so a recycled holder does not keep the previous item's link.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.SysnotifyChatB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.SysNotifyPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SysNotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * These are the view type ids. getItemViewType returns only these two, and onCreateViewHolder
     * treats anything other than msgTypeText as news.
     */
    private int msgTypeText = 0;
    private int msgTypeNews = 1;
    private List<SysnotifyChatB> messages;
    ImageLoadPresenter imageLoader;
    SysNotifyPresenter presenter;

    public SysNotifyAdapter(Context context, SysNotifyPresenter presenter) {
        this.context = context;
        this.messages = new ArrayList<SysnotifyChatB>();
        this.imageLoader = new ImageLoadPresenter(-1);
        this.presenter = presenter;
    }

    public void setMessages(List<SysnotifyChatB> list) {
        // The old list is emptied before it is dropped. The adapter then holds the caller's list
        // itself, so later changes the caller makes to it show up here. That list is also reversed
        // in place, so [a, b, c] becomes [c, b, a]; lists of zero or one item are left as they
        // are.
        messages.clear();
        if (null != list && list.size() > 1) {
            Collections.reverse(list);
        }
        messages = list;
        notifyDataSetChanged();
    }

    public void prependMessages(List<SysnotifyChatB> list) {
        // Reverses the incoming list in place and inserts it before the current items. With [c, d]
        // shown and [b, a] arriving, the list becomes [a, b, c, d]. notifyDataSetChanged then
        // rebinds every row.
        Collections.reverse(list);
        messages.addAll(0, list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == msgTypeText) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sys_msg_text, parent, false);
            holder = new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sys_msg_image, parent, false);
            holder = new NewsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SysnotifyChatB item = messages.get(position);

        // The type is recomputed from content_type, so it matches the holder class created for
        // this position and the casts below hold.
        int type = getItemViewType(position);
        if (type == msgTypeText) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            textHolder.timeView.setText(AppUtils.formatTimestamp(item.getCreated_at()));

            if (!TextUtils.isEmpty(item.getSender_avatar_url())) {
                imageLoader.loadImage(item.getSender_avatar_url(), textHolder.avatarView, R.drawable.img_default_photo);
            }

            // With a url, the content gets a colored suffix and the text view opens the normalized
            // url when tapped. Without one, the listener is removed so a recycled holder does not
            // open an earlier message's link.
            if (!TextUtils.isEmpty(item.getUrl())) {
                CharSequence text = buildLinkText(item.getContent());
                textHolder.contentView.setText(text);
                textHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.getController().getFunctionRouter().openWeex(AppUtils.normalizeUrl(item.getUrl()));
                    }
                });
            } else {
                textHolder.contentView.setText(item.getContent());
                textHolder.contentView.setOnClickListener(null);
            }

        } else {
            NewsViewHolder newsHolder = (NewsViewHolder) holder;
            newsHolder.timeView.setText(AppUtils.formatTimestamp(item.getCreated_at()));
            newsHolder.titleView.setText(item.getTitle());

            if (!TextUtils.isEmpty(item.getImage_small_url())) {
                newsHolder.imageView.setCornerRadius(8, 8);
                imageLoader.loadImage(item.getImage_url(), newsHolder.imageView);
            }

            // A url equal to "test" is treated like no url: the card shows the plain content in
            // its default colors and has no click action. Otherwise the content line becomes the
            // blue check label and the whole card opens the link.
            if (!TextUtils.isEmpty(item.getUrl()) && !item.getUrl().equals("test")) {
                newsHolder.contentView.setText(context.getString(R.string.check_immediately));
                newsHolder.contentView.setTextColor(Color.parseColor("#006BFF"));
                newsHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.getController().getFunctionRouter().openWeex(AppUtils.normalizeUrl(item.getUrl()));
                    }
                });
            } else {
                newsHolder.contentView.setText(item.getContent());
                // Restores the colors captured when the holder was built, undoing the blue a
                // previous bind may have set.
                newsHolder.contentView.setTextColor(newsHolder.defaultContentColors);
                newsHolder.itemLayout.setOnClickListener(null);
            }
        }
    }

    private CharSequence buildLinkText(String text) {
        // The span starts one character after the content, past the full-width comma, so only the
        // appended label is colored. For content "Hi" and a label "Go", s is "Hi，Go" of length 5
        // and the span covers indices 3 to 5.
        String s = text + "，" + context.getString(R.string.check_immediately);
        SpannableString ss = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#006BFF"));
        ss.setSpan(span, text.length() + 1, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public int getItemViewType(int position) {
        SysnotifyChatB message = messages.get(position);
        if (TextUtils.equals(message.getContent_type(), "text/news")) {
            return msgTypeNews;
        } else {
            return msgTypeText;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView titleView;
        private CircleImageView imageView;
        private TextView contentView;
        private LinearLayout itemLayout;
        /**
         * These are the layout's original content colors, read in the constructor before any bind
         * changes them.
         */
        private ColorStateList defaultContentColors;

        public NewsViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_msg_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            imageView = (CircleImageView) itemView.findViewById(R.id.iv_msg_img);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_content);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            defaultContentColors = contentView.getTextColors();
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private CircleImageView avatarView;
        private TextView contentView;

        public TextViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_msg_time);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_msg_avatar);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_content);
        }
    }
}
