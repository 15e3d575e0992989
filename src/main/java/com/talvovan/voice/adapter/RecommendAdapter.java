/*
 * Lists recommended users with avatar, country flag, nickname, sex icon, age and a selection mark.
 * Each UserSimpleB carries its own select flag; selectAll, toggleSelect and addUsers change those
 * flags and redraw. isAllSelected counts the flags to report whether every user is chosen. The
 * list starts empty and only grows through addUsers.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开场推荐列表适配器
 */

public class RecommendAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the holder of the row bound last; each getView call overwrites it.
     */
    private RecommendViewHolder viewHolder;
    private ImageLoadPresenter imageLoader;
    private int index;
    private List<UserSimpleB> users;

    public RecommendAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoadPresenter(- 1);
        inflater = LayoutInflater.from(context);
        users = new ArrayList<UserSimpleB>();
    }

    /**
     * Sets every user's flag to the given value, then redraws once.
     */
    public void selectAll(boolean flag) {
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setSelect(flag);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips one user's flag; position must index an existing user.
     */
    public void toggleSelect(int position) {
        UserSimpleB userSimpleB = users.get(position);
        userSimpleB.setSelect(!userSimpleB.isSelect());
        notifyDataSetChanged();
    }

    /**
     * Appending then calling selectAll(true) marks every user, old ones too. If 2 of 3 users were
     * unchecked and 4 users are added, all 7 end up selected.
     */
    public void addUsers(List<UserSimpleB> users) {
        this.users.addAll(users);
        selectAll(true);
    }

    /**
     * Returns the live list, so the caller sees the current select flags.
     */
    public List<UserSimpleB> getUsers() {
        return users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    /**
     * Counts the selected users and compares with the size; an empty list gives 0 == 0 and so
     * reports true.
     */
    public boolean isAllSelected() {
        int size = 0;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelect()) {
                size++;
            }
        }
        if (size == users.size()) {
            return true;
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The user is read before the view is prepared; position must be below getCount.
        UserSimpleB userSimpleB = users.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_recommend, parent, false);
            viewHolder = new RecommendViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }
        // Images and nickname are only set when present; otherwise they are cleared so a recycled
        // row does not keep the previous user's values.
        if (! TextUtils.isEmpty(userSimpleB.getCountry_image_url())) {
            imageLoader.loadImage(userSimpleB.getCountry_image_url(), viewHolder.countryIcon);
        } else {
            viewHolder.countryIcon.setImageDrawable(null);
        }
        if (! TextUtils.isEmpty(userSimpleB.getAvatar_small_url())) {
            imageLoader.loadImage(userSimpleB.getAvatar_small_url(), viewHolder.avatar);
        } else {
            viewHolder.avatar.setImageDrawable(null);
        }

        if (! TextUtils.isEmpty(userSimpleB.getNickname())) {
            viewHolder.nameText.setText(userSimpleB.getNickname());
        } else {
            viewHolder.nameText.setText("");
        }
        // Sex 1 shows male, 0 female, 2 neutral; any other value leaves the icon as it was.
        if (userSimpleB.getSex() == 1) {
            viewHolder.sexIcon.setImageResource(R.drawable.icon_male);
        } else if (userSimpleB.getSex() == 0) {
            viewHolder.sexIcon.setImageResource(R.drawable.icon_female);
        } else if (userSimpleB.getSex() == 2) {
            viewHolder.sexIcon.setImageResource(R.drawable.icon_neutral);
        }
        // Concatenating with "" turns the age into text, because an int passed to setText would be
        // read as a resource id.
        viewHolder.ageText.setText(userSimpleB.getAge() + "");

        // The selection mark follows the user's select flag, which toggleSelect and selectAll
        // change.
        if (userSimpleB.isSelect()) {
            viewHolder.selectIcon.setImageResource(R.drawable.icon_recommend_yes);
        } else {
            viewHolder.selectIcon.setImageResource(R.drawable.icon_recommend_no);
        }
        return convertView;
    }

    // 创建item构造器存储子view
    class RecommendViewHolder {

        private CircleImageView avatar;

        private ImageView countryIcon;

        private ImageView sexIcon;

        private TextView nameText;

        private ImageView selectIcon;

        private TextView ageText;

        /**
         * Looks up the child views of an inflated adapter_recommend row once.
         */
        public RecommendViewHolder(View parent) {
            selectIcon = (ImageView) parent.findViewById(R.id.image_recommend_select);
            countryIcon = (ImageView) parent.findViewById(R.id.image_recommend_country);
            sexIcon = (ImageView) parent.findViewById(R.id.image_recommend_sex);
            avatar = (CircleImageView) parent.findViewById(R.id.image_recommend);
            nameText = (TextView) parent.findViewById(R.id.txt_recommend_name);
            ageText = (TextView) parent.findViewById(R.id.txt_recommend_age);
        }

    }

}
