/*
 * Shows a user's album photos in a grid and opens a full-screen preview of the tapped photo. The
 * album comes from the UserDetailForm passed as the screen's parameter. Its image URLs are copied
 * into imageItems for the preview, while AlbumAdapter draws the grid from the form itself.
 * addViewAction attaches the click listener to the grid created in onCreateContent, so it relies
 * on running after it.
 */
package com.app.lib.userdetail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.activity.BaseActivity;
import com.app.form.UserDetailForm;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.adapter.AlbumAdapter;
import com.app.model.protocol.bean.AlbumB;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImagePreviewYLActivity;

import java.util.ArrayList;

/**
 * 更多相册
 */

public class MoreAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 请求预览照片
    public static final int REQUEST_CODE_PREVIEW = 101;
    private GridView albumGrid;
    private AlbumAdapter albumAdapter;
    private UserDetailForm detailForm;
    private ArrayList<ImageItem> imageItems;
    /**
     * Sets the shared picker's image loader before any preview is opened, then builds the URL list
     * and the grid in the form's album order.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(GlideImageLoader.getInstance());   //设置图片加载器
        detailForm = (UserDetailForm) getParam();
        imageItems = new ArrayList<>();
        for (int a = 0; a < detailForm.getAlbums().size(); a++) {
            ImageItem imageItem = new ImageItem(((AlbumB) detailForm.getAlbums().get(a)).getImage_url());
            imageItems.add(imageItem);
        }
        albumAdapter=new AlbumAdapter(this,detailForm);
        albumGrid=(GridView)findViewById(R.id.gdv_album);
        albumGrid.setAdapter(albumAdapter);
    }
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.detail_album);
        albumGrid.setOnItemClickListener(this);
        setLeftPic(R.drawable.icon_title_back, this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's item id is used as the preview index, so it must match the photo's position
        // in imageItems. Both follow the form's album order.
        int selectedPosition = (int) albumGrid.getItemIdAtPosition(position);
        Intent intent = new Intent(MoreAlbumActivity.this, ImagePreviewYLActivity.class);
        intent.putExtra("selected_image_position", selectedPosition);
        intent.putExtra("extra_image_items", imageItems);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }
    /**
     * Passes every result straight to the base class; the preview's result is not read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
