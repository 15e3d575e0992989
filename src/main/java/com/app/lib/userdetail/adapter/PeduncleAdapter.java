/*
 * A RecyclerView adapter that shows one tile per FeedB, choosing the tile by the feed's content.
 * It checks in order for a video, then a voice file, then the first feed image, then plain text.
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, which inflate
 * the item layout and fill a PeduncleHolder. Tapping a tile wraps the feed's id in a MessageForm
 * and passes it to the core controller's jump controller through unbindForm. The constructor keeps
 * the caller's list object as feeds.
 */
package com.app.lib.userdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.model.protocol.FeedB;
import com.app.model.protocol.MessageForm;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PeduncleAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with its argument, which may be null; getItemCount treats null
     * as empty.
     */
    private List<FeedB> feeds = new ArrayList<>();
    Context context;
    private UserDetailExtraPresenter presenter;
    private ImageLoadPresenter imageLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PeduncleHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PeduncleAdapter(Context context, UserDetailExtraPresenter presenter, List<FeedB> feeds) {
        this.context = context;
        this.presenter = presenter;
        this.feeds = feeds;
        this.imageLoader = new ImageLoadPresenter(0);
    }

    public PeduncleHolder createHolder(ViewGroup group, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_recy_peduncle, group, false);
        return new PeduncleHolder(convertView);
    }

    /**
     * The position is final because the click listener below captures it.
     */
    public void bindHolder(PeduncleHolder holder, final int position) {
        holder.image.setRoundRadius(5, 5);
        FeedB feedB = feeds.get(position);
        // getVideo() must not be null for any feed, because its URL is read before any other
        // check. A non-empty video URL takes priority over voice and images.
        if (!TextUtils.isEmpty(feedB.getVideo().getVideo_file_url())) {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.img_detail_peduncle_video));
            // Media tiles clear the text so a recycled holder does not keep an earlier feed's
            // content.
            holder.content.setText("");
        } else {
            if (!TextUtils.isEmpty(feedB.getVoice_file_url())) {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.img_detail_peduncle_sound));
                holder.content.setText("");
            } else {
                // Only the first image is used, and its URL is loaded with img_detail_peduncle_bg
                // as the default drawable.
                if (feedB.getFeed_images() != null && feedB.getFeed_images().size() > 0) {
                    holder.content.setText("");
                    if (!TextUtils.isEmpty(feedB.getFeed_images().get(0).getImage_url())){
                        imageLoader.loadImageNoCache(feedB.getFeed_images().get(0).getImage_url(),holder.image,R.drawable.img_detail_peduncle_bg);
                    }
                } else {
                    // A feed with no video, voice, images or content leaves both the image and the
                    // text untouched.
                    if(!TextUtils.isEmpty(feedB.getContent())){
                        holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.img_detail_peduncle_bg));
                        holder.content.setText(feedB.getContent());
                    }
                }
            }
        }
        // The listener reads feeds.get(position) when the tile is tapped, so it sees the list as
        // it is at that moment.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a feed that has no id does nothing.
                if (!TextUtils.isEmpty(feeds.get(position).getId())) {
                    MessageForm messageForm = new MessageForm();
                    messageForm.setFeedId(feeds.get(position).getId());
                    ControllerProvider.getCoreController().getIjumpControllerImpl().unbindForm(messageForm);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.size() : 0;
    }

    class PeduncleHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;
        private TextView content;

        public PeduncleHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.iv_peduncle);
            content = (TextView) itemView.findViewById(R.id.txt_peduncle_content);
        }
    }

}
