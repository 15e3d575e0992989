/*
 * Serves both to create a new chat room and to edit an existing one; a RoomBasicInfoB passed as
 * the screen's parameter switches it to edit mode and pre-fills the fields. Labels load through
 * RoomEditPresenter into a selectable ChatLabelAdpter, the room image comes from the camera/crop
 * flow or from a form result with code 1111, and the country comes from a separate form result.
 * The confirm button builds a NameValuePair list and calls createRoom or updateRoom. On success,
 * creation saves the new room id on the current user and enters the room, and an edit writes the
 * changed name back into FRuntimeData's room info and closes.
 */
package com.app.lib.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.activity.DefaultCameraActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.ChatLabelAdpter;
import com.app.lib.chatroom.view.CreateRoomView;
import com.app.lib.chatroom.presenter.RoomEditPresenter;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.RoomLabels;
import com.app.utils.KeyboardUtils;
import com.app.utils.RouteUrls;
import com.app.widget.CircleImageView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

public class CreateRoomActivity extends DefaultCameraActivity implements View.OnClickListener, CreateRoomView {
    private CircleImageView roomImage;
    private EditText roomName;
    private GridView labelGrid;
    private EditText roomDeclaration;
    private TextView declarationCount;
    private View countryLayout;
    private ImageView countryImage;
    private TextView confirmButton;

    private ImageLoadPresenter imageLoader;
    /**
     * The country values are filled by onActivityResult; countryId stays 0 until a country is
     * chosen, and both submit paths treat 0 as no country.
     */
    private String countryName;
    private int countryId;
    private String countryImageUrl;
    /**
     * Local path of a newly picked room image; it is empty until the user picks one, and only then
     * is image_file uploaded.
     */
    private String imagePath;

    private RoomEditPresenter presenter;
    //房间标签适配器
    private ChatLabelAdpter labelAdapter;
    //修改房间传入的房间信息
    private RoomBasicInfoB roomInfo;
    //返回的房间信息
    private LiveRoomInfoP liveRoomInfo;
    //修改房间为true,创建房间为false
    private boolean update = false;

    @Override
    protected BasePresenter getPresenter() {
        // Routes through ensurePresenter so the base class and this screen share one
        // RoomEditPresenter.
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        roomImage = (CircleImageView) findViewById(R.id.circleimag_room_imag);
        roomImage.setCornerRadius(8, 8);
        roomName = (EditText) findViewById(R.id.edit_room_name);
        labelGrid = (GridView) findViewById(R.id.grid_view_label);
        roomDeclaration = (EditText) findViewById(R.id.edit_room_declaration);
        declarationCount = (TextView) findViewById(R.id.txt_room_declaration_num);
        countryLayout = findViewById(R.id.layout_room_country);
        countryImage = (ImageView) findViewById(R.id.image_room_country);
        confirmButton = (TextView) findViewById(R.id.txt_found_room);
        // The loader must exist before fillRoomInfo, which uses it to load the room and country
        // images.
        imageLoader = new ImageLoadPresenter(-1);
        roomInfo = (RoomBasicInfoB) getParam();
        // A non-null parameter means edit mode, and update decides whether confirm calls
        // submitUpdate or submitCreate.
        if (roomInfo != null) {
            update = true;
            confirmButton.setText(R.string.update_room_information);
            setTitle(R.string.update_room_information);
            fillRoomInfo();
        } else {
            update = false;
            confirmButton.setText(R.string.create_room);
            setTitle(R.string.create_room);
        }
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The label request starts here; roomLabels later fills labelAdapter and, in edit mode,
        // preselects the room's current label.
        presenter.loadRoomLabels();
        imageLoader = new ImageLoadPresenter(-1);
        labelAdapter = new ChatLabelAdpter(this);
        labelAdapter.setSelectable(true);
        labelGrid.setAdapter(labelAdapter);
        roomImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        roomDeclaration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the characters of the whole declaration, so "hello" shows "5/100".
                declarationCount.setText(s.toString().length() + "/100");
            }
        });
    }

    /**
     * Keeps the runtime room info because submitUpdate takes the room id from it and updeteSuccess
     * writes the edited name back into it. The counter is set directly here, and only the country
     * image is shown; countryId stays 0, so an edit omits country_id unless a new country is
     * picked.
     */
    private void fillRoomInfo() {
        liveRoomInfo = FRuntimeData.getInstance().getLiveRoomInfoP();
        if (!TextUtils.isEmpty(roomInfo.getImage_url())) {
            imageLoader.loadImage(roomInfo.getImage_url(), roomImage);
        }
        roomName.setText(roomInfo.getName());
        if (!TextUtils.isEmpty(roomInfo.getTopic())) {
            roomDeclaration.setText(roomInfo.getTopic());
            declarationCount.setText(roomInfo.getTopic().length() + "/100");
        }
        if (!TextUtils.isEmpty(roomInfo.getCountry_image_url())) {
            imageLoader.loadImage(roomInfo.getCountry_image_url(), countryImage);
        }
    }

    @Override
    public void gotoDefault() {
        UserForm userForm = new UserForm();
        // Opens the image form with code 1111; onActivityResult reads the returned userIcon in its
        // branch for result code 1111.
        ControllerProvider.getInstance().getIjumpControllerImpl().startFormForResult(this, userForm, 1111);
    }

    protected RoomEditPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new RoomEditPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (R.id.circleimag_room_imag == v.getId()) {
            //选择房间图片
            KeyboardUtils.hideKeyboard(this, roomName);
            pickRoomImage();
        } else if (R.id.txt_found_room == v.getId()) {
            if (update) {
                //修改房间信息接口
                submitUpdate();
            } else {
                //创建房间
                submitCreate();
            }
        } else if (R.id.layout_room_country == v.getId()) {
            chooseCountry();
        }
    }

    /**
     * Only fields that were set or changed are sent, apart from name, topic and id. The image is
     * sent only if a new one was picked, and a blank name stops the request with a toast. An empty
     * topic is sent as "" so the topic is cleared, country and label are sent only when positive,
     * and id comes from the runtime room info.
     */
    private void submitUpdate() {
        List<com.app.model.net.NameValuePair> params = new ArrayList<>();
        if (!TextUtils.isEmpty(imagePath)) {
            params.add(new com.app.model.net.NameValuePair("image_file", imagePath, true));
        }
        String name = roomName.getText().toString().trim();
        name.replaceAll(" ", "");
        if (TextUtils.isEmpty(name)) {
            showToast(getResString(R.string.find_enter_valid_room_name));
            return;
        }
        params.add(new com.app.model.net.NameValuePair("name", name));
        if (!TextUtils.isEmpty(roomDeclaration.getText().toString().trim())) {
            params.add(new com.app.model.net.NameValuePair("topic", roomDeclaration.getText().toString().trim()));
        } else {
            params.add(new com.app.model.net.NameValuePair("topic", ""));
        }
        if (countryId > 0) {
            params.add(new com.app.model.net.NameValuePair("country_id", countryId + ""));
        }
        if (labelAdapter.getSelectedId() > 0) {
            params.add(new com.app.model.net.NameValuePair("room_label_id", labelAdapter.getSelectedId() + ""));
        }
        params.add(new com.app.model.net.NameValuePair("id", liveRoomInfo.getId() + ""));
        presenter.updateRoom(params);
    }

    /**
     * The callback receives the image path as a String; an empty path is ignored, otherwise it is
     * shown and kept in imagePath for upload.
     */
    private void pickRoomImage() {
        DataCallback callback = new DataCallback() {
            @Override
            public void dataCallback(Object o) {
                setPickedImage((String) o);
            }

            public void setPickedImage(String path) {
                if (!TextUtils.isEmpty(path)) {
                    Uri uri = Uri.parse(path);
                    roomImage.setImageURI(uri);
                    imagePath = path;
                }
            }
        };
        takePicture(callback, CropActivity.class, 0);
    }

    private void chooseCountry() {
        UserDetailForm userDetailForm = new UserDetailForm();
        // The request code RouteUrls.defaultLevel is the one onActivityResult checks to read the
        // country result.
        ControllerProvider.getInstance().getIjumpControllerImpl().openFormForResult(this, userDetailForm, RouteUrls.defaultLevel);
    }

    /**
     * Every field except the topic is required. The checks run in this order: image, name,
     * country, label; the first missing one shows a toast and returns without calling createRoom.
     */
    private void submitCreate() {
        List<com.app.model.net.NameValuePair> params = new ArrayList<>();
        if (TextUtils.isEmpty(imagePath)) {
            showToast(getString(R.string.choose_picture_room));
            return;
        }
        params.add(new com.app.model.net.NameValuePair("image_file", imagePath, true));
        String name = roomName.getText().toString().trim();
        name.replaceAll(" ", "");
        if (TextUtils.isEmpty(name)) {
            showToast(getResString(R.string.find_enter_valid_room_name));
            return;
        }
        params.add(new com.app.model.net.NameValuePair("name", name));
        params.add(new com.app.model.net.NameValuePair("topic", roomDeclaration.getText().toString().trim()));
        if (countryId <= 0) {
            showToast(getString(R.string.login_no_country));
            return;
        }
        params.add(new com.app.model.net.NameValuePair("country_id", countryId + ""));
        if (labelAdapter.getSelectedId() <= 0) {
            showToast(getString(R.string.please_select_label));
            return;
        }
        params.add(new com.app.model.net.NameValuePair("room_label_id", labelAdapter.getSelectedId() + ""));
        presenter.createRoom(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The country branch needs RESULT_OK, the country request code and non-null data, and then
        // reads the name, id and flag image URL from the extras.
        if (resultCode == Activity.RESULT_OK && requestCode == RouteUrls.defaultLevel && data != null) {
            countryName = data.getExtras().getString("country_name");
            countryId = data.getExtras().getInt("country_id");
            countryImageUrl = data.getStringExtra("country_image");
            imageLoader.loadImage(countryImageUrl, countryImage);
        } else if (resultCode == 1111) {
            if (data == null) return;
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("userIcon"))) {
                String iconPath = data.getStringExtra("userIcon");
                roomImage.setImageURI(Uri.parse(iconPath));
                imagePath = iconPath;
            }
        }
    }

    //创建房间成功,直接跳到聊天房间
    @Override
    public void createRoomSuccess(LiveSimpleP p) {
        // Stores the new room id on the cached current user and saves it, so later reads of the
        // user see the room.
        UserDetailP userDetailP = ApiController.getInstance().getCurrentUser();
        userDetailP.setRoom_id(p.getId());
        ApiController.getInstance().saveUserDetail(userDetailP);

        ControllerProvider.getInstance().getUserDetailP();
        // Enters the new room using its id and channel name from the create response.
        UserForm userForm = new UserForm();
        userForm.room_id = p.getId();
        userForm.channel_name = p.getChannel_name();
        ControllerProvider.getInstance().gotoChatRoom(userForm, true, this);
    }

    @Override
    public void roomLabels(List<RoomLabels> labels) {
        // Labels are set first so that, in edit mode, the room's existing label id can be marked
        // as selected among them.
        labelAdapter.setLabels(labels);
        if (update) {
            labelAdapter.setSelectedId(roomInfo.getRoom_label_id());
        }
    }

    @Override
    public void updeteSuccess(String msg) {
        //修改成功后更新房间信息
        if (!roomName.getText().toString().trim().equals(roomInfo.getName())) {
            liveRoomInfo.setName(roomName.getText().toString().trim());
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(liveRoomInfo);
        finish();
    }

    /**
     * Sends msg to the room's channel as a MODIFYROOM message, serialized with Gson, using the
     * channel name from FRuntimeData's room info.
     */
    protected void sendModifyMessage(String msg) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.MODIFYROOM.getVelue();
        agroaMsg.content = msg;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(agroaMsg));
    }
}
