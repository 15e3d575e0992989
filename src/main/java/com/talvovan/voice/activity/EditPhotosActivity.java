/*
 * Lets the user view and manage their photo album in a three-column pull-to-refresh grid.
 * onCreateContent builds the views, the grid and the AlbumPresenter. Each onResume and each
 * pull-down reloads the album, a pull-up loads more, and dataSuccess replaces or appends the
 * adapter's photos depending on whether the presenter is loading. The adapter reports three
 * actions: adding opens ImageGridActivity, deleting asks the presenter to delete a photo and
 * removes it from the grid on success, and the delete-preview callback opens
 * ImagePreviewDelActivity. The top-right button toggles edit mode; leaving edit mode returns the
 * current photos to the caller and closes the screen.
 */
package com.talvovan.voice.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.AlbumBList;
import com.app.model.protocol.bean.AlbumB;
import com.app.multilingual.LanguageManager;
import com.app.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.EditPhotosAdapter;
import com.talvovan.voice.presenter.AlbumPresenter;
import com.talvovan.voice.view.AlbumPhotoView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;

public class EditPhotosActivity extends BaseActivity implements View.OnClickListener,AlbumPhotoView{

    /**
     * Request codes for the picker and the preview, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT=100;
    public static final int REQUEST_CODE_PREVIEW=101;

    /**
     * A reused buffer that getSelectedImages rebuilds from the adapter's photos each time the
     * picker or the preview is opened.
     */
    ArrayList<ImageItem> selectedImages;
    ImageView backButton;
    TextView titleView,goButton;
    PullToRefreshRecyclerView refreshLayout;
    EditPhotosAdapter photoAdapter;
    AlbumPresenter presenter;
    /**
     * The last page received, kept by dataSuccess.
     */
    private AlbumBList albumList;

    /**
     * A pull down refreshes the album, a pull up loads more of it.
     */
    PullToRefreshBase.OnRefreshListener2<RecyclerView> refreshListener=new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            presenter.refreshAlbums();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            presenter.loadMoreAlbums();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_photos);
        super.onCreateContent(savedInstanceState);
        initViews();
        initRecyclerView();
        // Created after initRecyclerView. That order works because the adapter listeners read
        // presenter only when the user acts, not while they are being set up.
        presenter=new AlbumPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so onCreateContent makes no separate
        // initial load.
        presenter.refreshAlbums();
    }

    private void initViews(){
        backButton= (ImageView) findViewById(R.id.btn_back);
        titleView= (TextView) findViewById(R.id.tv_title);
        goButton= (TextView) findViewById(R.id.btn_go);
        refreshLayout= (PullToRefreshRecyclerView) findViewById(R.id.rv_edit_photos_photos);
        // BOTH enables pull-down refresh and pull-up load more.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        titleView.setText(getString(R.string.edit_photo));
        goButton.setText(getString(R.string.txt_edit));
        goButton.setVisibility(View.VISIBLE);
        selectedImages = new ArrayList<>();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void initRecyclerView(){
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        RecyclerView recyclerView= refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter=new EditPhotosAdapter(this);

        // Edge insets are added only for non-Arabic layouts; in Arabic the grid gets no extra
        // padding.
        if(!LanguageManager.getInstance().isArabic()) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // This is the adapter position; in a 3-span grid, the position modulo 3 gives
                    // the column.
                    int col = parent.getChildAdapterPosition(view);

                    // Example: positions 0, 3 and 6 get a 12 dp left inset, and 2, 5 and 8 a 12 dp
                    // right inset. A middle-column item gets 6 dp on each side only when its
                    // position equals the visible child count minus one.
                    if (col % 3 == 0) {
                        outRect.set((int) DisplayUtil.dpToPx(getApplicationContext(), 12), 0, 0, 0);
                    } else if (col % 3 == 2) {
                        outRect.set(0, 0, (int) DisplayUtil.dpToPx(getApplicationContext(), 12), 0);
                    } else if (col == parent.getChildCount() - 1) {
                        outRect.set((int) DisplayUtil.dpToPx(getApplicationContext(), 6), 0, (int) DisplayUtil.dpToPx(getApplicationContext(), 6), 0);
                    }
                }
            });
        }
        photoAdapter.setPhotoDeleteListener(new EditPhotosAdapter.PhotoDeleteListener() {
            @Override
            public void onPhotoDelete(int pos) {
                Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
                intent.putExtra("extra_image_items", getSelectedImages());
                intent.putExtra("selected_image_position", pos);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        });
        recyclerView.setAdapter(photoAdapter);

        photoAdapter.setActionListener(new EditPhotosAdapter.PhotoActionListener(){

            @Override
            public void onAddClick() {
                Intent intent = new Intent(EditPhotosActivity.this, ImageGridActivity.class);
                intent.putExtra("extra_image_items", getSelectedImages());
                startActivityForResult(intent, REQUEST_CODE_SELECT);
            }

            @Override
            public void onPhotoAction(int userId, int id) {
                // Shows the loading state before the delete; deletePhotoSuccess ends it.
                EditPhotosActivity.this.startRequestData();
                presenter.deletePhoto(userId, id);
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // onRefreshComplete() ends the pull-to-refresh animation after every request, whether it was a refresh or
        // a load more.
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void dataSuccess(AlbumBList list) {
        albumList=list;
        // isLoading true marks a refresh. The list then replaces the photos, and the button shows
        // Edit only when there is something to edit. Otherwise the page is a continuation and is
        // appended.
        if(presenter.isLoading()){
            if(list.getAlbums().size()>0) {
                goButton.setText(getString(R.string.txt_edit));
            }else {
                goButton.setText("");
            }
            photoAdapter.setPhotos((ArrayList<AlbumB>)list.getAlbums());
        }else {
            photoAdapter.appendPhotos((ArrayList<AlbumB>)list.getAlbums());
        }
    }

    @Override
    public void deletePhotoSuccess(int pos) {
        // pos is whatever the presenter reports for the deleted photo; requestDataFinish then ends
        // the loading state and the refresh animation.
        photoAdapter.removePhoto(pos);
        requestDataFinish();
    }

    private ArrayList<ImageItem> getSelectedImages(){
        // Cleared first so that repeated calls do not pile up duplicates.
        selectedImages.clear();
        ArrayList<AlbumB> albums=photoAdapter.getPhotos();
        for(int i=0;i<albums.size();i++){
            selectedImages.add(new ImageItem(albums.get(i).getImage_url(),albums.get(i).getId()));
        }
        return selectedImages;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_go:
                // Second tap while editing: leave edit mode and hand the adapter's photos back
                // under ImagePicker.RESULT_CODE_ITEMS before closing.
                if(photoAdapter.isEditable()){
                    photoAdapter.setEditable(false);
                    goButton.setText(getString(R.string.txt_edit));

                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items",photoAdapter.getPhotos());
                    setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
                    finish();

                }else {
                    // First tap: enter edit mode and relabel the button as Save.
                    goButton.setText(getString(R.string.txt_save));
                    photoAdapter.setEditable(true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a selection returned from ImageGridActivity is read here.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == REQUEST_CODE_SELECT) {
            ArrayList images = (ArrayList) data.getSerializableExtra("extra_result_items");
        }
    }
}
