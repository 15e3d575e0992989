/*
 * Shows a paged list of friends. Each row has an avatar, a nickname, a monologue, a sex icon, and
 * a room button when the friend is in a room. The base list adapter's refresh and load-more
 * callbacks go to the presenter's refreshUser and loadMoreUser. The presenter's results come back
 * through setData, which appends a page or clears the list. Tapping a row opens the friend's
 * detail screen. Tapping the room icon enters the room or hands off to the presenter's lock
 * handling.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserDetailForm;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.DataListAdapter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.UserDetailPresenter;

import java.util.List;

/**
 * 好有适配器
 */
public class ContactsAdapter extends DataListAdapter<UserSimpleB> {

    Context context;
    ImageLoadPresenter imageLoader;
    UserDetailPresenter presenter;

    public ContactsAdapter(ListView listView, Context context, UserDetailPresenter presenter) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    protected void onBeginRefresh() {
        // The begin-refresh callback asks the presenter to reload the friend list.
        presenter.refreshUser();
    }

    @Override
    protected void onEndRefresh() {
        // The end-refresh callback asks the presenter for the next page of friends.
        presenter.loadMoreUser();
    }

    @Override
    public View getView(int position, View conrentView, ViewGroup parent) {
        ContactViewHolder holder;
        final UserSimpleB user = getItemAt(position);
        // A new row is inflated only when there is no recycled view. Recycled rows reuse the
        // holder stored in the tag, which avoids repeated findViewById calls.
        if (conrentView == null) {
            holder = new ContactViewHolder();
            conrentView = LayoutInflater.from(context).inflate(R.layout.item_contact_frid, null);
            holder.nicknameView = (TextView) conrentView.findViewById(R.id.txt_contact_nickname);
            holder.avatarView = (ImageView) conrentView.findViewById(R.id.img_contact_avatar);
            holder.roomView = (ImageView) conrentView.findViewById(R.id.img_contact_room);
            holder.sexView = (ImageView) conrentView.findViewById(R.id.img_contact_sex);
            holder.monologueView = (TextView) conrentView.findViewById(R.id.txt_contact_monologue);
            conrentView.setTag(holder);
        } else {
            holder = (ContactViewHolder) conrentView.getTag();
        }
        // The avatar loads only when the user has an avatar URL, and it fetches the small variant.
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), holder.avatarView,R.drawable.img_load_default);
        }
        // Text is reset to "" when empty so that a recycled row does not keep the previous user's
        // nickname or monologue.
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.nicknameView.setText(user.getNickname());
        } else {
            holder.nicknameView.setText("");
        }
        if(!TextUtils.isEmpty(user.getMonologue())){
            holder.monologueView.setText(user.getMonologue());
        } else {
            holder.monologueView.setText("");
        }
        // Sex 0 shows the woman icon, 1 shows the man icon, and any other value shows the neutral
        // icon.
        if (user.getSex() == 0) {
            holder.sexView.setImageResource(R.drawable.icon_sex_woman);
        } else if (user.getSex() == 1) {
            holder.sexView.setImageResource(R.drawable.icon_sex_man);
        } else {
            holder.sexView.setImageResource(R.drawable.icon_neutral_circle);
        }

        //是否进入房间
        if (user.getCurrent_room_id() > 0) {
            holder.roomView.setVisibility(View.VISIBLE);
            holder.roomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the friend's room is the one the app is already in, it is entered
                    // directly and the lock check is skipped.
                    if (FRuntimeData.getInstance().getCurrentRoomId()
                            == user.getCurrent_room_id()) {
                        presenter.enterRoom(user.getCurrent_room_id(),
                                user.getId(), "", "", "friends");
                    } else
                    if (user.isCurrent_room_lock()) {
                        presenter.showRoomLock(user.getCurrent_room_id(),
                                user.getId(), "");
                    } else {
                        presenter.enterRoom(user.getCurrent_room_id(),
                                user.getId(), "", "", "friends");
                    }
                }
            });
        }else{
            // Hiding the button here also clears a room button left visible on a recycled row.
            holder.roomView.setVisibility(View.GONE);
        }
        // The click listener is rebuilt on every bind, so a recycled row opens the detail screen
        // of the user it currently shows.
        conrentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserDetailForm userDetailForm = new UserDetailForm();
                userDetailForm.id = user.getId();
                presenter.getIView().goTo(UserDetailsActivity.class,userDetailForm);
            }
        });
        return conrentView;
    }

    /**
     * A non-empty page is appended. A null or empty result clears every row, including pages
     * loaded earlier.
     */
    public void setData(List<UserSimpleB> proRsp) {
        if (proRsp != null && proRsp.size() > 0) {
            appendPage(proRsp, 10000);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views so that getView looks them up only once per inflated row.
     */
    static final class ContactViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView monologueView;
        ImageView roomView;
        ImageView sexView;
    }
}
