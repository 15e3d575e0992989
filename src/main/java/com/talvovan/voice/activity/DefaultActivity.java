/*
 * Shows a grid of bundled default photos and returns the tapped one to the caller. Without a
 * UserForm parameter it offers the default_photo array; with one it offers default_room_photo
 * instead. A tap turns the drawable id into a URI string, puts it in the "userIcon" extra with
 * result code 1111 and closes the screen. The inner adapter reads the same photoResIds array, so
 * the count and the images always match the chosen set.
 */
package com.talvovan.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.activity.BaseActivity;
import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.utils.ResourceUtil;
import com.app.utils.AppUtils;
import com.app.util.DisplayUtil;
import com.talvovan.voice.R;

public class DefaultActivity extends BaseActivity {

    GridView gridView;
    /**
     * Drawable ids for the grid, filled once in onCreateContent before the adapter is attached.
     */
    int[] photoResIds;
    UserForm userForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(getString(R.string.take_default));
        userForm=(UserForm)getParam();
        // The parameter's contents are not read; only whether it is present picks the photo set.
        if(userForm==null){
            photoResIds = AppUtils.getResourceIds(R.array.default_photo);
        }else {
            photoResIds = AppUtils.getResourceIds(R.array.default_room_photo);
        }
        gridView = (GridView)findViewById(R.id.grid_default);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gridView.setAdapter(new PhotoAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // A non-positive id yields a null extra rather than a URI, so the caller has to
                // handle a missing icon.
                intent.putExtra("userIcon", photoResIds[position] > 0 ? ResourceUtil.toUri(ResourceUtil.loadResource(photoResIds[position],DefaultActivity.this)).toString() : null);
                // 1111 is the result code callers check for.
                setResult(1111, intent);
                finish();
            }
        });
    }

    public class PhotoAdapter extends BaseAdapter{

        Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return photoResIds.length;
        }

        /**
         * Items are addressed only by their position in photoResIds, so getItem and getItemId
         * return placeholders.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view and uses it in place of convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_default,null);
            ImageView imageView = (ImageView) ViewHolder.get(convertView,R.id.imgage_default_photo);
            imageView.setImageResource(photoResIds[position]);

            // Row height is a quarter of the screen width: a 1080 px screen gives 270 px tall
            // cells.
            int cellHeight = DisplayUtil.getScreenWidth(DefaultActivity.this)/4;

            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,cellHeight));

            return convertView;
        }
    }
}
