/*
 * Drives a group chat screen: it sends text, image and emoji messages to the group held in group,
 * reports each server reply to the ChatRoomView, and loads group details. Every send and load
 * callback follows the same steps: end the view's loading state, let checkCallbackData filter the
 * reply, then either report success or show the server's error_reason as a toast. The sends read
 * group.getId(), so setGroup must receive a non-null group first. It also keeps a notifies list
 * that refresh empties before calling loadNotifies.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.hxchat.callback.ChatRoomView;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊
 */
public class GroupChatPresenter extends ChatPresenter {

    /**
     * Kept as a ChatRoomView so that calls such as reportSuccess and getToUserForm can be made; it
     * is the same object that is passed to super.
     */
    ChatRoomView view = null;
    private ServerApi controller;
    /**
     * Assigned only through setGroup and only with a non-null group; the send methods dereference
     * it.
     */
    private GroupChatB group;
    /**
     * Returned by reference from initGiftInfoCallback, so clearing it in refresh also empties the
     * list the caller holds.
     */
    private List<NotifiesItemB> notifies = new ArrayList<>();
    private BaseListProtocol listProtocol;

    public GroupChatPresenter(ChatRoomView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    /**
     * Returns the group given to setGroup; it is null until a non-null group has been set.
     */
    public GroupChatB getGroup() {
        return group;
    }

    public void setGroup(GroupChatB group) {
        // A null argument is ignored, leaving any earlier group in place; setIs_member is called
        // on the caller's own object, not on a copy.
        if (group != null) {
            group.setIs_member(true);
            this.group = group;
        }
    }

    public List<NotifiesItemB> initGiftInfoCallback() {
        return notifies;
    }

    /**
     * Reads the paging state in listProtocol: on the last page it ends the view's loading state
     * after 222 ms, otherwise it calls loadNotifies; when listProtocol is null nothing happens.
     */
    public void initGiftBackCallback() {
        if (listProtocol != null) {
            if (listProtocol.isLastPaged()) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.requestDataFinish();
                    }
                }, 222L);
            } else {
                loadNotifies();
            }
        }
    }

    private void loadNotifies() {
    }

    public void refresh() {
        // Emptied before loading so the reload starts from an empty list.
        notifies.clear();
        loadNotifies();
    }

    /**
     * Carries the message being sent alongside its callback, so the reply handler can hand that
     * same object back to the view.
     */
    abstract class PendingMessage extends DataCallback<GroupChatP> {

        ChatMessageP message = new ChatMessageP();

    }

    ;
    /**
     * Each text or image send gets its own holder from newMessageHolder, so each reply reports the
     * content that was actually sent.
     */
    private PendingMessage newMessageHolder() {
        return new PendingMessage() {
        public void handleResult(GroupChatP response) {
            view.requestDataFinish();
            // When checkCallbackData returns false the reply is dropped, after the loading state
            // has already ended.
            if (!GroupChatPresenter.this.checkCallbackData(response, true)) {
                return;
            }
            if (response.getError() == response.ERROR_NONE) {
                // reportSuccess receives this holder's message, its stored content type and the
                // word from the reply.
                view.reportSuccess(message.getContent_type(), message, response.getWord());
            } else {
                view.showToast(response.getError_reason());
            }
        }

        // The controller calls dataCallback, which only forwards to handleResult, where the logic
        // lives.
        @Override
        public void dataCallback(GroupChatP result) {
            this.handleResult(result);
        }
        };
    }

    public void loadGroup(int groupid) {
        // The id is sent as a string built by concatenation, with an empty string as the second
        // argument; on success the whole GroupChatP reply goes to getDataSucess.
        controller.fetchGroupChatDetail("" + groupid, "",
                new DataCallback() {
                    public void handleResult(GroupChatP response) {
                        view.requestDataFinish();
                        if (!GroupChatPresenter.this.checkCallbackData(response, true)) {
                            return;
                        }
                        if (response.getError() == response.ERROR_NONE) {
                            view.getDataSucess(response);
                        } else {
                            view.showToast(response.getError_reason());
                        }
                    }

                    @Override
                    public void dataCallback(Object result) {
                        // The raw DataCallback passes an Object, so the result is cast; a reply of
                        // another type would throw ClassCastException here.
                        this.handleResult((GroupChatP) result);
                    }
                });
    }

    @Override
    public void sendEmoji(final String contentType, EmojiB bean) {
        // A new message is built for each call, so each reply reports the emoji that was actually
        // sent, unlike sendMessage.
        final ChatMessageP message = new ChatMessageP();
        message.setContent_type(contentType);
        String content = "";
        // The recipient id is set only when the view has a target user form.
        if (view.getToUserForm() != null) {
            try {
                message.setUser_id(view.getToUserForm().toUserId);
            } catch (NumberFormatException e) {
                // A NumberFormatException while setting the user id is only logged, and the emoji
                // is still sent without it.
                LogUtil.log("XX", "reportChatMessage:" + e.toString());
            }
        }
        message.setEmojiB(bean);
        // The text content is the emoji name in 【】 brackets; a name of smile gives 【smile】, and
        // that string is what the server receives.
        content = "【" + bean.getName() + "】";
        message.setContent(content);
        // group.getId() throws NullPointerException if setGroup was never given a group.
        controller.sendGroupChatMessage("" + group.getId(), message.getContent(), contentType,
                new DataCallback() {
                    public void handleResult(GroupChatP response) {
                        view.requestDataFinish();
                        if (!GroupChatPresenter.this.checkCallbackData(response, true)) {
                            return;
                        }
                        if (response.getError() == response.ERROR_NONE) {
                            // contentType is the final parameter captured by the anonymous
                            // callback, the same value that was set on message.
                            view.reportSuccess(contentType, message, response.getWord());
                        } else {
                            view.showToast(response.getError_reason());
                        }
                    }

                    @Override
                    public void dataCallback(Object result) {
                        this.handleResult((GroupChatP) result);
                    }
                });
    }

    /**
     * Uses a new holder for each send; only type, content and file are set here.
     */
    @Override
    public void sendMessage(String contentType, String content, String imagePath) {
        PendingMessage messageHolder = newMessageHolder();
        messageHolder.message.setContent_type(contentType);
        messageHolder.message.setContent(content);
        // imagePath is stored only on the message object that the reply reports; the request below
        // carries just content and contentType.
        messageHolder.message.setFile(imagePath);
        // The reply is handled by messageHolder, which reports this send's message object.
        controller.sendGroupChatMessage("" + group.getId(), content, contentType, messageHolder);
    }
}
