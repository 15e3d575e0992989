/*
 * Connects the Hyphenate chat manager to a ChatMessageCallback. register wraps the callback in an
 * SDK message listener and adds it, and unregister removes that stored listener. Only received and
 * command messages are passed on; read, delivery, recall and change events are ignored.
 */
package com.app.hx.message;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ChatMessageReceiver {

    private static ChatMessageReceiver instance;
    private EMMessageListener listener=null;

    /**
     * Creates the shared receiver on the first call and returns the same one afterwards.
     */
    public static ChatMessageReceiver getInstance() {
        if (instance == null) {
            instance = new ChatMessageReceiver();
        }
        return instance;
    }

    /**
     * The field holds only the latest listener, so call unregister before registering again;
     * unregister can remove only the most recent one.
     */
    public void register(final ChatMessageCallback callback) {
        //获取到消息监听器
        listener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> list) {
                callback.onMessages(list);

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
                callback.onCommands(list);
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };

//注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    /**
     * Removes the listener added by the most recent register call.
     */
    public void unregister(){
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }

}
