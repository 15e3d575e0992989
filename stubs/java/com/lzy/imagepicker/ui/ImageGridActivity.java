// Stand-in for ImageGridActivity of the image picker library (com.lzy.imagepicker): shows the
// images of the device's media store, newest first; a tap checks or unchecks one, up to the
// picker's select limit, counting the images handed in under "extra_image_items" as already
// chosen. Done hands the chosen images back under "extra_result_items" with result code 1004.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

public class ImageGridActivity extends Activity implements View.OnClickListener {

    private final ArrayList<ImageItem> images = new ArrayList<>();
    private ArrayList<ImageItem> selected;
    private BaseAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        selected = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        loadImages();
        GridView grid = (GridView) findViewById(R.id.gridview);
        adapter = new ImageGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = images.get(position);
                int index = indexOfSelected(item.getPath());
                if (index >= 0) {
                    selected.remove(index);
                } else if (selected.size() < ImagePicker.getInstance().getSelectLimit()) {
                    // Once the select limit is reached a further tap does nothing and the user
                    // gets no notice, unlike the library's grid, which shows a toast naming the
                    // limit.
                    selected.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem(cursor.getString(0), cursor.getInt(1));
                item.setWidth(cursor.getInt(2));
                item.setHeight(cursor.getInt(3));
                item.addTime = cursor.getLong(4);
                if (item.getPath() != null) {
                    images.add(item);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (path.equals(selected.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            Intent intent = new Intent();
            intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected);
            setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
            finish();
        } else if (id == R.id.ll_back) {
            finish();
        }
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : getResources().getDisplayMetrics().widthPixels / 3;
                cell = new FrameLayout(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox check = new CheckBox(ImageGridActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
            }
            ImageItem item = images.get(position);
            ImageLoader loader = ImagePicker.getInstance().getImageLoader();
            (loader != null ? loader : GlideImageLoader.getInstance()).displayImage(ImageGridActivity.this,
                    item.getPath(), (ImageView) cell.getChildAt(0), 0, 0, 0);
            ((CheckBox) cell.getChildAt(1)).setChecked(indexOfSelected(item.getPath()) >= 0);
            return cell;
        }
    }
}
