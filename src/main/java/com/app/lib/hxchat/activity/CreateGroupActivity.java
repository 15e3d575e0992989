/*
 * Form for creating a group or editing one, chosen by whether a GroupChatB parameter is passed; a
 * passed group switches GroupEditPresenter into update mode. The fields are copied into the group
 * model, and saveGroup is called with a flag telling whether the name changed. The presenter
 * answers through getDataSucceed, and after a new group is created GroupMainActivity is opened. A
 * rules text comes from createRule and is requested on every start. Two overlay views are added
 * over the content root: one picks the join type, the other explains the rules. The confirm button
 * is disabled while a save is running and enabled again in requestDataFinish.
 */
package com.app.lib.hxchat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.form.MessageChatForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupRuleView;
import com.app.lib.hxchat.group.GroupEditPresenter;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;

import java.io.File;

public class CreateGroupActivity extends BaseCameraActivity implements View.OnClickListener,GroupRuleView{

    private ImageView avatarImage;
    private EditText nameEdit;
    private TextView authorityText;
    private EditText introduceEdit;
    private TextView confirmButton;
    private GroupEditPresenter presenter = null;
    private GroupChatB groupChat;
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);
    private View popupView;
    private View explainView;
    private boolean selectMode ;
    private boolean infoChanged = false;
    /**
     * Receives the path of the picture picked or shot through takePicture and CropActivity; an
     * empty path changes nothing.
     */
    private DataCallback<String> pictureCallback = new DataCallback<String>() {
        @Override
        public void dataCallback(String data) {
            onPictureSelected(data);
        }

        public void onPictureSelected(String s) {
            LogUtil.e("XX","拍照(相册)图片路径:"+s);
            if(!TextUtils.isEmpty(s)) {
                avatarImage.setImageURI(Uri.fromFile(new File(s)));
                // The local path is stored in the avatar field, which in update mode was cleared
                // on start, so the field only holds a path once a new picture is picked.
                groupChat.setAvatar_file_small_url(s);
                selectMode = true;
                refreshConfirmState();
                // The watchers attached just above only react to later typing, so if both fields
                // are already filled the button is enabled here directly.
                if(!TextUtils.isEmpty(s)
                        && !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(introduceEdit.getText().toString().trim())) {

                    confirmButton.setBackgroundResource(R.drawable.selector_button_maincolor);
                    confirmButton.setClickable(true);
                }
            }

        }
    };
    /**
     * Attaches a watcher to each text field, both checking the same two fields; before this is
     * first called, typing never changes the confirm button.
     */
    private void refreshConfirmState() {
        hideEditTextPicture(this,nameEdit,nameEdit,introduceEdit,confirmButton,groupChat.isSelect());
        hideEditTextPicture(this,introduceEdit,nameEdit,introduceEdit,confirmButton,groupChat.isSelect());
    }

    public boolean isOnMainThread(){
       // Looper.myLooper() returns the looper of the calling thread, so this is true only on the
       // UI thread.
       return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The button may only be touched on the UI thread; from any other thread the update is
        // posted with runOnUiThread.
        if(isOnMainThread()) {
            confirmButton.setEnabled(true);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    confirmButton.setEnabled(true);

                }
            });
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_creategroup);
        super.onCreateContent(savedInstanceState);
        groupChat = (GroupChatB) getParam();
        // With no parameter a blank group is created and the presenter stays in create mode; a
        // passed group means editing it.
        if(groupChat == null) {
            groupChat = new GroupChatB();
        } else {
            presenter.setUpdateMode(true);
        }
        selectMode = groupChat.isSelect();
        authorityText = (TextView) findViewById(R.id.txt_authority);
        avatarImage = (ImageView) findViewById(R.id.imgView_avatar);
        introduceEdit = (EditText) findViewById(R.id.edit_introduce);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        confirmButton = (TextView) findViewById(R.id.txt_confirm);
        confirmButton.setBackgroundResource(R.drawable.shape_button_gray_bg);
        final TextView numbersText = (TextView) findViewById(R.id.txt_numbers);
        // An existing selected group starts with the field watchers attached; otherwise confirm
        // stays gray until an avatar is picked.
        if(selectMode) {
            refreshConfirmState();
        }
        // The counter is attached before the update-mode setText below, so it already shows the
        // loaded text's length, e.g. a 37-character intro gives "37/100".
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numbersText.setText(introduceEdit.getText().length()+"/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both overlays are inflated into the content root without attaching, added on top of the
        // form, then hidden until their buttons are pressed.
        popupView = inflater.inflate(R.layout.activity_creategroup_popup, viewGroup,false);
        viewGroup.addView(popupView);
        popupView.setVisibility(View.GONE);

        explainView = inflater.inflate(R.layout.activity_creategroup_explain, viewGroup,false);
        viewGroup.addView(explainView);
        explainView.setVisibility(View.GONE);

        if(presenter.isUpdateMode()) {
            if(!TextUtils.isEmpty(groupChat.getAvatar_file_small_url())) {
                imageLoader.loadImage(groupChat.getAvatar_file_small_url(),avatarImage);
                // The existing avatar is only displayed; clearing the field leaves it empty unless
                // pictureCallback stores a newly picked path.
                groupChat.setAvatar_file_small_url("");
            }
            nameEdit.setText(""+groupChat.getName());
            introduceEdit.setText(""+groupChat.getIntroduce());
            // A missing join type defaults to "review". Only the exact value "all" shows the
            // any-join label; every other value shows the review label.
            if(TextUtils.isEmpty(groupChat.getJoin_type())) {
                groupChat.setJoin_type("review");
            }
            if(groupChat.getJoin_type().equals("all")) {
                authorityText.setText(getString(R.string.share_group_data_any_add_group));
            } else {
                authorityText.setText(getString(R.string.share_group_data_review));
            }

            confirmButton.setText(getString(R.string.txt_creategroup_update));
        }
        presenter.createRule();
    }

    @Override
    public void getDataSucceed(GroupChatP p) {
        if(!presenter.isUpdateMode()) {
            goTo(GroupMainActivity.class,new MessageChatForm(p.getGroup_chat()));
        }
        finish();
    }
    @Override
    public void createRule(CreateRuleP p) {
        TextView ruleText = (TextView) findViewById(R.id.txt_rule);
        StringBuilder rule = new StringBuilder();
        String[] contents = p.getContent();
        // Each rule line is followed by a blank line, e.g. ["A", "B"] becomes
        // "A\r\n\r\nB\r\n\r\n".
        for(String content:contents) {
            rule.append(content);
            rule.append("\r\n\r\n");
        }
        ruleText.setText(rule);
    }
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.drawable.icon_title_back,this);
        setRightPic(R.drawable.activity_creategroup_question,this);
        // In update mode the join-type rows are hidden and authorityText gets no click listener,
        // so the join type cannot be changed while editing.
        if(presenter.isUpdateMode()) {
            setTitle(getString(R.string.txt_creategroup_update_groupinfo));
            ((TextView)findViewById(R.id.txt_update_avatar)).setText(getString(R.string.txt_creategroup_update_grouphead));
            findViewById(R.id.view_join_type).setVisibility(View.GONE);
            findViewById(R.id.layout_join_type).setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.txt_messagemain_popup_create));
        }
        avatarImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Confirm starts unclickable; only an already selected group, a picked picture or the text
        // watchers make it clickable.
        confirmButton.setClickable(false);
        if(selectMode) {
            confirmButton.setBackgroundResource(R.drawable.selector_button_maincolor);
            confirmButton.setClickable(true);
        }

        if(!presenter.isUpdateMode()) {
            authorityText.setOnClickListener(this);
        }
        popupView.setOnClickListener(this);
        findViewById(R.id.txt_need_audit).setOnClickListener(this);
        findViewById(R.id.txt_rbq).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        explainView.setOnClickListener(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        if(presenter == null) {
            presenter = new GroupEditPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // This is a separate if, so after finish() the else-if chain below is still checked,
        // though no other branch matches this id.
        if(v.getId() == R.id.view_top_left) {
            finish();
        }
        if(v.getId() == R.id.imgView_avatar) {
            takePicture(pictureCallback, CropActivity.class, 0);
        } else if(v.getId() == R.id.txt_confirm){
            // The button stays disabled until requestDataFinish runs, which stops a second save
            // while one is in flight.
            confirmButton.setEnabled(false);
            startRequestData();
            if(presenter.isUpdateMode() && !TextUtils.isEmpty(groupChat.getName())) {
                // Only an update of a group that has a name compares names, after trimming: "Cats"
                // against " Dogs " gives true, and "Cats" against "Cats " gives false.
                infoChanged = !groupChat.getName().equals(nameEdit.getText().toString().trim());
            }
            groupChat.setName(nameEdit.getText().toString().trim());
            groupChat.setIntroduce(introduceEdit.getText().toString().trim());
            if(TextUtils.isEmpty(groupChat.getJoin_type())) {
                groupChat.setJoin_type("review");
            }
            // The join type is defaulted to "review" again, so create mode always sends a value
            // even if the popup was never used.
            presenter.saveGroup(groupChat,infoChanged);
        } else if(v.getId() == R.id.btn_top_right|| v.getId() == R.id.iv_top_right|| v.getId() == R.id.view_top_right) {
            explainView.setVisibility(View.VISIBLE);

        }else if(v.getId() == R.id.txt_authority) {
            popupView.setVisibility(View.VISIBLE);

        }else if(v.getId() == R.id.txt_cancel || v.getId() == R.id.layout_menu) {
            popupView.setVisibility(View.GONE);

        }else if(v.getId() == R.id.txt_need_audit) {
            // The popup choices only change the model and the label; nothing is sent until confirm
            // is pressed.
            groupChat.setJoin_type("review");
            popupView.setVisibility(View.GONE);
            authorityText.setText(getString(R.string.share_group_data_review));
        }else if(v.getId() == R.id.txt_rbq) {
            groupChat.setJoin_type("all");
            popupView.setVisibility(View.GONE);
            authorityText.setText(getString(R.string.share_group_data_any_add_group));

        }else if(v.getId() == R.id.layout_explain) {
            explainView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a watcher to watchedEdit that, after each edit, makes confirm green and clickable when
     * both trimmed fields are non-empty, or gray and unclickable otherwise. The activity and
     * selected parameters are not read.
     */
    public static void hideEditTextPicture(CreateGroupActivity activity, EditText watchedEdit, final EditText nameEdit , final EditText introduceEdit, final TextView confirmButton, boolean selected) {

        watchedEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(introduceEdit.getText().toString().trim())) {

                    confirmButton.setBackgroundResource(R.drawable.selector_button_maincolor);
                    confirmButton.setClickable(true);
                }else{
                    confirmButton.setBackgroundResource(R.drawable.shape_button_gray_bg);
                    confirmButton.setClickable(false);
                }
            }
        });
    }

}
