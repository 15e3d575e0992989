/*
 * Edits a room's topic title and description, with live counters out of 50 and 1500. Save works in
 * two modes taken from the passed form. In room-details mode it returns the text as "topic_title"
 * and "topic_desc" with RESULT_OK. In the other mode it submits the text through the presenter for
 * form.roomId. When the submit succeeds, updateSuccess sends the new topic to the live voice
 * channel as a modify-room message and closes the screen.
 */
package com.app.lib.chatroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.RoomInfoForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.TopicUpdateView;
import com.app.lib.chatroom.presenter.TopicSubmitPresenter;
import com.app.model.FRuntimeData;
import com.app.model.protocol.TopicB;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RoomInfo;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

public class RoomTopicActivity extends BaseActivity implements TopicUpdateView {

    private EditText titleEdit;
    private EditText descEdit;
    private TextView titleCount;
    private TextView descCount;

    RoomInfoForm form;

    private TopicSubmitPresenter presenter;

    @Override
    public TopicSubmitPresenter getPresenter(){
        if(null == presenter){
            presenter = new TopicSubmitPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(getString(R.string.room_info_topic));
        titleEdit = (EditText) findViewById(R.id.et_room_topic_title);
        descEdit = (EditText) findViewById(R.id.et_room_topic_desc);
        titleCount = (TextView) findViewById(R.id.tv_room_topic_title_num);
        descCount = (TextView) findViewById(R.id.tv_room_topic_desc_num);

        // This may be null. In that case save does not submit the topic.
        form = (RoomInfoForm) getParam();

        if (null != form){

            if (!TextUtils.isEmpty(form.roomTopicTitle)){
                titleEdit.setText(form.roomTopicTitle);
                // The counters are set here for the starting text, and the watchers below keep
                // them updated while the user types.
                titleCount.setText(form.roomTopicTitle.length()+"/50");
            }

            if (!TextUtils.isEmpty(form.roomTopicDesc)){
                descEdit.setText(form.roomTopicDesc);
                descCount.setText(form.roomTopicDesc.length()+"/1500");
            }
        }

        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Room-details mode returns the text to the caller without a server request; the
                // other mode submits it and waits for updateSuccess.
                if (null != form && form.isRoomDetails){
                    String title = titleEdit.getText().toString();
                    String desc = descEdit.getText().toString();

                    Intent intent = new Intent();
                    intent.putExtra("topic_title",title);
                    intent.putExtra("topic_desc",desc);

                    setResult(RESULT_OK,intent);
                    finish();
                }else if (null != form) {

                    String title = titleEdit.getText().toString();
                    String desc = descEdit.getText().toString();

                    presenter.submitTopic(form.roomId,title,desc);
                }

            }
        });

        if (null == titleEdit){
            finish();
            return;
        }

        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events on the title are consumed, so Enter adds no line break. Editor
                // actions sent with no key event fall through to the default handling.
                if(event == null) return false;

                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }

        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleCount.setText(s.length() + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                descCount.setText(s.length() + "/1500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void updateSuccess(TopicB b) {
        // The channel message is sent only when the server returned a non-empty title or
        // description, but the screen closes either way.
        if (!TextUtils.isEmpty(b.getTopic()) || !TextUtils.isEmpty(b.getTopic_description())) {
            sendTopicToChannel(b.getTopic(), b.getTopic_description());
        }
        finish();
    }

    /**
     * Sends a modify-room message that carries only the topic fields, as Gson JSON, to the channel
     * named in the current live room data, so that others in the room get the new topic.
     */
    protected void sendTopicToChannel(String topic, String description) {
        RoomInfo roomInfo = new RoomInfo();
        AgroaMsg msg = new AgroaMsg();
        roomInfo.setTopic(topic);
        roomInfo.setTopic_description(description);
        msg.roomInfo = roomInfo;
        msg.action = AgroaMsg.ActionType.MODIFYROOM.getVelue();
        Gson gson = new Gson();
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), gson.toJson(msg));
    }
}
