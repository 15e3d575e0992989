/*
 * Shows a user's medals in a grid and manages two wear slots above it. The presenter loads the
 * list, and getMedalList fills the slots and the adapter. Tapping the wear text switches into an
 * edit mode where tapping a lit medal puts it in the first free slot. Leaving edit mode asks the
 * presenter to wear one newly chosen medal, and medalUp chains the second one. The slot state
 * lives in hasMedal1/hasMedal2 and selectedMedals and must stay in step with the grid items'
 * is_using and selected flags. When another user's medals are shown, the wear and explain buttons
 * are hidden and grid taps do nothing.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.model.protocol.MedalP;
import com.app.model.protocol.bean.MedalB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.MedalAdapter;
import com.talvovan.voice.dialog.BigManagerMedalDialog;
import com.talvovan.voice.dialog.BigMedalDialog;
import com.talvovan.voice.presenter.MedalPresenter;
import com.talvovan.voice.view.MedalView;

import java.util.List;

/**
 * 勋章首页
 */
public class MedalActivity extends BaseActivity implements MedalView, View.OnClickListener {

    ImageView            backButton;
    ImageView            explainButton;
    TextView             wearText;
    GridView             medalGrid;
    ImageView            medalImage1;
    ImageView            medalImage2;
    ImageView            deleteButton1;
    ImageView            deleteButton2;
    private View                 medalContainer1;
    private View                 medalContainer2;
    /**
     * Loads slot images from URLs; it is built in onCreateContent before any callback can use it.
     */
    private ImageLoadPresenter   imageLoader;
    /**
     * 判断1号位置的勋章在使用中的标记
     */
    private boolean              hasMedal1;
    /**
     * 判断2号位置的勋章在使用中的标记
     */
    private boolean              hasMedal2;
    /**
     * Owns the grid items; clearUsingMedal and the edit-mode calls change its rows in place.
     */
    MedalAdapter         medalAdapter;
    /**
     * Only assigned in getPresenter, so onCreateContent relies on getPresenter having run before
     * it.
     */
    MedalPresenter       presenter;
    /**
     * true: 编辑模式， false：预览模式
     */
    private boolean              wearMode = false;
    /**
     * 勋章详情弹窗
     */
    private BigMedalDialog       medalDialog = null;
    /**
     * 管理员勋章弹窗
     */
    private BigManagerMedalDialog managerMedalDialog;
    /**
     * Slot numbers sent to upgradeMedal/downgradeMedal and received back in medalDown; the
     * matching selectedMedals index is the slot minus one (SLOT_2 is index 1).
     */
    private final static int    SLOT_1 = 1;
    private final static int    SLOT_2 = 2;
    /**
     * 保存已选取的勋章
     */
    private MedalB[]            selectedMedals = new MedalB[2];

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_medal);
        // The -1 argument is passed through to the loader unchanged.
        imageLoader = new ImageLoadPresenter(-1);
        backButton = (ImageView) findViewById(R.id.iv_medal_back);
        explainButton = (ImageView) findViewById(R.id.iv_medal_explain);
        medalImage1 = (ImageView) findViewById(R.id.iv_mine_medal_1);
        medalImage2 = (ImageView) findViewById(R.id.iv_mine_medal_2);
        deleteButton1 = (ImageView) findViewById(R.id.iv_medal_delete_1);
        deleteButton2 = (ImageView) findViewById(R.id.iv_medal_delete_2);
        medalContainer1 = findViewById(R.id.fl_mine_medal_1);
        medalContainer2 = findViewById(R.id.fl_mine_medal_2);
        wearText = (TextView) findViewById(R.id.tv_wear);
        medalGrid = (GridView) findViewById(R.id.grid_medal_list);
        medalAdapter = new MedalAdapter(this);
        medalGrid.setAdapter(medalAdapter);
        // A missing param, or a param whose id equals the logged-in user's id, means the user's
        // own medals are shown.
        UserDetailForm userDetailForm = (UserDetailForm) getParam();
        // 是否是查看他人勋章
        if (userDetailForm != null && userDetailForm.getId() != ControllerProvider.getDataHelper().getCurrentUser().getId()){
            // Hiding wearText also acts as the "read-only" flag that the grid click handler
            // checks.
            wearText.setVisibility(View.GONE);
            explainButton.setVisibility(View.GONE);
            presenter.loadMedalList(userDetailForm.id);
        }else{
            wearText.setVisibility(View.VISIBLE);
            explainButton.setVisibility(View.VISIBLE);
            // 0 is the id sent when loading the current user's own medals.
            presenter.loadMedalList(0);
        }
        medalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Another user's grid cannot be interacted with: no detail dialog and no wearing.
                if (wearText.getVisibility() == View.GONE){
                    return;
                }
                final MedalB medal = medalAdapter.getMedal(position);
                if (!wearMode){
                    // Type 8 medals open the manager dialog straight from the tapped item without
                    // a request. Every other type requests detail, which is shown later in
                    // getMedalDetail.
                    if (medal.getType() == 8){
                        if (null == managerMedalDialog){
                            managerMedalDialog = new BigManagerMedalDialog(getActivity());
                        }
                        managerMedalDialog.setMedal(medal);
                        managerMedalDialog.show();
                    }else{
                        // The dialog must exist before loadMedalDetail returns, because
                        // getMedalDetail uses medalDialog without a null check.
                        if (medalDialog == null){
                            medalDialog = new BigMedalDialog(getActivity());
                        }
                        presenter.loadMedalDetail(medal);
                    }
                }else{
                    // 勋章佩戴模式
                    if (!medal.isSelected() && !medal.isIs_using()){
                        // 未点亮勋章不能佩戴
                        if (medal.getLevel() == 0){
                            return;
                        }else if (hasMedal1 && hasMedal2){
                            // 两个位置都已占用
                            return;
                        }
                        // The guards above ensure at least one slot is free here. Slot 1 is filled
                        // first. If slot 1 is already taken and slot 2 is empty, the medal goes to
                        // slot 2.
                        medalAdapter.selectMedal(position);
                        if (!hasMedal1){
                            hasMedal1 = true;
                            selectedMedals[0] = medal;
                            deleteButton1.setVisibility(View.VISIBLE);
                            // An empty small image URL leaves the slot's current image unchanged.
                            if (!TextUtils.isEmpty(medal.getImage_small_url())){
                                imageLoader.loadImage(medal.getImage_small_url(), medalImage1);
                            }
                        }else if (!hasMedal2){
                            // The medal is only recorded here; the wear request is sent when edit
                            // mode is left.
                            hasMedal2 = true;
                            selectedMedals[1] = medal;
                            deleteButton2.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(medal.getImage_small_url())){
                                imageLoader.loadImage(medal.getImage_small_url(), medalImage2);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void addViewAction() {
        wearText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        explainButton.setOnClickListener(this);
        medalContainer1.setOnClickListener(this);
        medalContainer2.setOnClickListener(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and reused, so every caller gets the same presenter instance.
        if (presenter == null){
            presenter = new MedalPresenter(this);
        }
        return presenter;
    }

    @Override
    public void getMedalList(MedalP medal) {
        List<MedalB> medalsOnWear = medal.getUser_medals();
        for (int i = 0; i < medalsOnWear.size(); i++){
            // 将原有佩戴显示出来
            if (i == 0 && medalsOnWear.get(i).getType() != 0){
                hasMedal1 = true;
                medalsOnWear.get(i).setIs_using(true);
                selectedMedals[0] = medalsOnWear.get(i);
                if (!TextUtils.isEmpty(medalsOnWear.get(i).getImage_small_url())){
                    imageLoader.loadImage(medalsOnWear.get(i).getImage_small_url(), medalImage1);
                }
            }
            if (i == 1 && medalsOnWear.get(i).getType() != 0){
                hasMedal2 = true;
                medalsOnWear.get(i).setIs_using(true);
                selectedMedals[1] = medalsOnWear.get(i);
                if (!TextUtils.isEmpty(medalsOnWear.get(i).getImage_small_url())){
                    imageLoader.loadImage(medalsOnWear.get(i).getImage_small_url(), medalImage2);
                }
            }
        }
        // The grid data is replaced after the slots are filled, with the full medal list from the
        // same response.
        if (medalAdapter != null){
            medalAdapter.setMedals(medal.getMedals());
        }
    }

    /**
     * 卸下勋章
     * @param position 1 or 2 卸下的勋章位置
     */
    @Override
    public void medalDown(int position) {
        // Called after a successful downgrade. It expects the slot to already hold a medal in
        // selectedMedals, because it clears that medal's is_using. The medal object stays in the
        // array, and clearUsingMedal clears the grid row so it can be picked again.
        if (position == SLOT_1){
            medalImage1.setImageResource(R.drawable.icon_medal_default);
            deleteButton1.setVisibility(View.GONE);
            hasMedal1 = false;
            selectedMedals[0].setIs_using(false);
            clearUsingMedal(selectedMedals[0]);
        }
        if (position == SLOT_2){
            medalImage2.setImageResource(R.drawable.icon_medal_default);
            deleteButton2.setVisibility(View.GONE);
            selectedMedals[1].setIs_using(false);
            hasMedal2 = false;
            clearUsingMedal(selectedMedals[1]);
        }
    }

    /**
     * 清空之前勾选的勋章
     * @param medal 要清空的勋章
     */
    private void clearUsingMedal(MedalB medal) {
        // Grid rows are matched by type and level, not by object. Only the first match is cleared.
        // If no row matches, the grid is left as is.
        for (MedalB m : medalAdapter.getMedals()){
            if (m.getType() == medal.getType() && m.getLevel() == medal.getLevel()){
                m.setIs_using(false);
                m.setSelected(false);
                medalAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void medalUp(MedalB medal) {
        // Called after a wear request succeeds; it leaves edit mode in the adapter and marks the
        // worn medal as using. If both slots are filled and slot 2 still holds a medal not yet in
        // use, the second request is sent here. For example, choosing two new medals sends slot 1
        // on "done"; its medalUp then sends slot 2, and slot 2's medalUp finds nothing pending.
        medalAdapter.setEditMode(false);
        showToast(getString(R.string.medal_up_success));
        if (hasMedal1){
            medal.setIs_using(true);
            if (hasMedal2) {
                // 勋章墙上保存有两个勋章，对第2个勋章进行操作
                if (selectedMedals[1] != null && !selectedMedals[1].isIs_using()){
                    presenter.upgradeMedal(SLOT_2, selectedMedals[1]);
                }
            }
        }else if (hasMedal2){
            medal.setIs_using(true);
            if (hasMedal1) {
                // 勋章墙上保存有两个勋章，对第1个勋章进行操作
                if (selectedMedals[0] != null && !selectedMedals[0].isIs_using()){
                    presenter.upgradeMedal(SLOT_1, selectedMedals[0]);
                }
            }
        }
    }

    @Override
    public void getMedalDetail(MedalP medal, MedalB medalB) {
        // medalDialog was created in the grid click handler before loadMedalDetail was called.
        medalDialog.setMedals(medal.getMedals(), medalB);
        medalDialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_medal_back:
                finish();
                break;
            case R.id.iv_medal_explain:
                // Opens the in-app medal explanation route.
                AppUtils.openUrl("url://m/user_medals");
                break;
            case R.id.fl_mine_medal_1:
                // A visible delete button means the slot holds a medal and edit mode is on, so
                // only then is a downgrade sent.
                if (deleteButton1.getVisibility() == View.VISIBLE){
                    presenter.downgradeMedal(SLOT_1);
                }
                break;
            case R.id.fl_mine_medal_2:
                if (deleteButton2.getVisibility() == View.VISIBLE){
                    presenter.downgradeMedal(SLOT_2);
                }
                break;
            case R.id.tv_wear:
                // Leaving edit mode sends at most one wear request, for slot 1 first, then slot 2.
                // When both slots are new, medalUp sends the rest of the chain.
                if (wearMode){
                    medalAdapter.setEditMode(false);
                    wearText.setText(getString(R.string.medal_wear));
                    wearMode = false;
                    deleteButton1.setVisibility(View.GONE);
                    deleteButton2.setVisibility(View.GONE);
                    if (hasMedal1 && selectedMedals[0] != null && !selectedMedals[0].isIs_using()){
                        // 佩戴1号位置新选的勋章
                        presenter.upgradeMedal(SLOT_1, selectedMedals[0]);
                        return;
                    }
                    if (hasMedal2 && selectedMedals[1] != null && !selectedMedals[1].isIs_using()){
                        // 佩戴2号位置新选的勋章
                        presenter.upgradeMedal(SLOT_2, selectedMedals[1]);
                        return;
                    }
                }else{
                    // Entering edit mode clears earlier grid selections and shows delete buttons
                    // only on filled slots.
                    medalAdapter.clearSelection();
                    medalAdapter.setEditMode(true);
                    wearText.setText(getString(R.string.ip_complete));
                    wearMode = true;
                    if (hasMedal1) deleteButton1.setVisibility(View.VISIBLE);
                    if (hasMedal2) deleteButton2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
