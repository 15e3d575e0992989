/*
 * Supplies a ConversationView with two things: the unread-count result from the server and a
 * time-sorted list of local chat conversations from the Hyphenate EMClient chat manager.
 * loadConversations loads all conversations and keeps those that hold at least one message. It
 * orders them newest first by last-message time. It then deletes each non-group conversation whose
 * last message's user name is not a nonzero integer. refreshLater pushes that list to the view
 * after 100 ms.
 */
package com.talvovan.voice.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.CommomsResultP;
import com.app.presenter.ProtocolPresenter;
import com.app.util.LogUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.talvovan.voice.view.ConversationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConversationPresenter extends ProtocolPresenter {

    private ConversationView view;
    private Context context;
    private ServerApi controller;
    /**
     * Holds the last error-free unread-count reply; until one arrives it is an empty
     * CommomsResultP.
     */
    private CommomsResultP result;

    public ConversationPresenter(ConversationView view, Context context){
        super(view);
        this.view = view;
        this.context = context;
        result = new CommomsResultP();
        controller = ControllerProvider.getDataHelper();
    }


    public void requestCommons(){
        controller.fetchUnreadCount(new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onResult((CommomsResultP) data);
            }

            public void onResult(CommomsResultP p){
                if (checkCallbackData(p,false)) {
                    if (p.isErrorNone()) {
                        result = p;
                        view.showCommons(p);
                    } else {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                // Runs after every reply, whatever checkCallbackData decides.
                view.requestDataFinish();
            }
        });
    }


    //刷新环信会话
    private void pushConversations(){
        view.showConversations(loadConversations());
    }

    //延迟100毫秒告知adapter刷新
    public void refreshLater(){
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The list is built when the delay ends, not at
        // call time.
        new Handler().postDelayed(() -> pushConversations(),100);
    }

    public List<EMConversation> loadConversations(){
        EMClient.getInstance().chatManager().loadAllConversations();
        Map<String,EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long,EMConversation>> sortList = new ArrayList<>();
        // Holds the lock on the map returned by the chat manager while its values are iterated.
        synchronized (map){
            for(EMConversation conversation : map.values()){
                // Conversations with no loaded messages are skipped, because the sort key comes
                // from getLastMessage.
                if(conversation.getAllMessages().size() != 0){
                    //将会话及其最后消息时间放入sortList中进行排序
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(),conversation));
                }
            }
        }
        // A sort failure is only printed, and the list is then used in whatever order the sort
        // left it.
        try {
            sortByTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        //sortList已经按时间降序了
        for (Pair<Long,EMConversation> pair : sortList){
            list.add(pair.second);
        }
        //删除非群聊中用户名不能转为int的坏会话
        for(int i = 0; i < list.size(); i++){
            // Group chats are kept as they are; every other conversation is checked by the user
            // name on its last message.
            if(list.get(i).getType() != EMConversation.EMConversationType.GroupChat){
                int index = 0;
                try {
                    index = Integer.parseInt(list.get(i).getLastMessage().getUserName());
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e("xxxxx 环信用户名不合法");
                }
                // index stays 0 both when parsing fails and when the name is "0". For example,
                // "12345" is kept, while "abc" or "0" is deleted through the chat manager and
                // removed from the list.
                if(index == 0) {
                    EMClient.getInstance().chatManager().deleteConversation(list.get(i).getLastMessage().getUserName(), true);
                    list.remove(i);
                    // Stepping i back stops the element that shifted into slot i from being
                    // skipped.
                    i--;
                }
            }


        }
        return list;
    }

    public CommomsResultP getResult() {
        return result;
    }



    //对sortList进行按时间降序排序
    private void sortByTime(List<Pair<Long, EMConversation>> sortList){
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                // equals compares the Long values; == would compare the boxed objects. Otherwise
                // the later time sorts first: times 100 and 200 end up in the order 200, 100.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }


}
