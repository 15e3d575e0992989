/*
 * Runs the app's main service logic: it turns start intents into music download commands and
 * routes incoming push payloads to broadcasts, a game message service or the notification bar.
 * initService has to run before messages are handled, because it creates the notification and
 * audio managers and registers this object with PushMsgManager. onDestroyService undoes that
 * setup. Downloads go through the data helper's uploadFile with a progress listener that writes
 * progress through MusicDao and keeps FRuntimeData's download list up to date. The shared
 * cancelmusic field tells running listeners to ignore a cancelled track, and aroundChange records
 * the background state that later decides how notifications are shown.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.ControllerProvider;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.dao.MusicDao;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.msg.PushMsgManager;
import com.app.msg.WebSocketMsgManager;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.google.gson.Gson;

import java.io.File;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

/**
 * 应用 主Service，处理音乐下载和推送消息
 */
public class YYServiceMain extends ServiceMain {

    /**
     * Single shared instance, created lazily by instance(); the private constructor keeps other
     * code from building another.
     */
    private static YYServiceMain _instance = null;
    private AudioPlayManager audioManager;

    /**
     * Set by aroundChange and passed to the notification manager each time a message is added.
     */
    private boolean isBack = false;

    public static YYServiceMain instance() {
        if (null == _instance) {
            _instance = new YYServiceMain();
        }
        return _instance;
    }

    /**
     * Stays null until initService runs, which is why both remove methods check it.
     */
    private NotificationBarManager notificationManager = null;

    private YYServiceMain() {

    }

    @Override
    protected void initService(Context context) {
        notificationManager = new NotificationBarManager(context,
                1, RuntimeData.getInstance().getAppConfig().notificationIcon);
        audioManager = AudioPlayManager.instance(context);
        // Adds this object as a PushMsgManager listener; onDestroyService removes it again.
        regMsg();
        this.context = context;
        LogUtil.e("ansen", "监听推送");
    }

    private Context context;


    /**
     * Track whose download was last cancelled. Progress and finish callbacks compare its id with
     * their own track and do nothing on a match. Because one field is shared by all listeners,
     * onStartCommand clears it on every command and onUIProgressStart clears it whenever any
     * download starts.
     */
    public Music cancelmusic;

    @Override
    public void onStartCommand(Intent intent) {
        super.onStartCommand(intent);

        // The type extra selects the command: 110 start, 111 pause, 112 resume, 113 cancel. Any
        // other value, including the -1 default, only parses the music extra and resets
        // cancelmusic.
        int type = intent.getIntExtra("type", -1);
        // Clearing first means a cancel only holds until the next command reaches the service.
        cancelmusic = null;
        Music music = new Gson().fromJson(intent.getStringExtra("music"), Music.class);

        if (type == 110) {
            //开始 下载
            LogUtil.log("xxx", "开始下载url:" + music.getFile_url());
            // false: no stored progress is looked up, so the resume argument to uploadFile is
            // null.
            downMusic(music, false);

        } else if (type == 111) {
            //暂停下载
            LogUtil.log("xxx", "暂停下载url:" + music.getFile_url());
            pauseDownMusic(music);

        } else if (type == 112) {
            //继续下载
            LogUtil.log("xxx", "继续下载url:" + music.getFile_url());
            // true: downMusic fetches the stored progress for this track from MusicDao and passes
            // it on to uploadFile.
            downMusic(music, true);
        } else if (type == 113) {
            //取消下载
            cancelmusic = music;
            cancelMusic(music);
        }

    }

    /**
     * Passes the track's URL to the data helper's setAccessToken, then drops entries with the same
     * id from the in-memory download list. MusicDao records are not touched here; cancelmusic, set
     * just before this call, keeps the listener from writing more progress.
     */
    private void cancelMusic(Music music) {
        ControllerProvider.getDataHelper().setAccessToken(music.getFile_url());
        for (int i = 0; i < FRuntimeData.getInstance().getDownLoadList().size(); i++) {
            if (FRuntimeData.getInstance().getDownLoadList().get(i).getId() == music.getId()) {
                FRuntimeData.getInstance().getDownLoadList().remove(i);
            }
        }
    }


    /**
     * Stamps the track with type 1 and the current user's id, and adds it to FRuntimeData's
     * download list. It then hands the URL, a cache-directory target path and the optional resume
     * value to uploadFile. The listener passed along turns transfer events into MusicDao writes.
     */
    private void downMusic(final Music music, boolean b) {
        music.setType(1);
        music.setUser_id(ControllerProvider.getDataHelper().getCurrentUser().getId());
        String readFileName = null;
        if (b) {
            if (MusicDao.getInstance().getProgress(music) != null) {
                readFileName = MusicDao.getInstance().getProgress(music);
            }
        }
        // The local name comes from the URL. On X86 builds any query string is cut off, so
        // song.mp3?sig=abc becomes song.mp3; an index of 0 is left alone.
        String fileName = AppUtils.getFileName(music.getFile_url());
        if (BaseAppContext.X86) {
            if (!TextUtils.isEmpty(fileName)) {
                int index = fileName.indexOf("?");
                if (index > 0) {
                    fileName = fileName.substring(0, index);
                }
            }
        }

        // Added before the transfer begins so that pause and cancel can find the track by id.
        FRuntimeData.getInstance().addDownLoadList(music);
        ControllerProvider.getDataHelper().uploadFile(music.getFile_url(), FileUtil.getCachePath() + File.separator + fileName, readFileName, new ProgressUIListener() {
            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes,
                                            float speed, float percent) {

                // Empty branch: progress for the cancelled track is dropped.
                if (cancelmusic != null && cancelmusic.getId() == music.getId()) {

                } else {
                    // Writes with the flag true once at least 1 MiB (1048576 bytes) has passed
                    // since the last refreshed value. For example, a last refresh at 2000000 and
                    // numBytes of 3100000 differ by 1100000, so this write happens.
                    if (numBytes - MusicDao.getInstance().getRefreshProgress(music) >= 1024 * 1024) {
                        MusicDao.getInstance().updateProgress(music, numBytes, speed, true);
                    }

                    // Inside the last 1 MiB of the file every callback writes with true, elsewhere
                    // with false. A callback that crossed the step above therefore writes twice.
                    if (totalBytes - numBytes < 1024 * 1024) {
                        MusicDao.getInstance().updateProgress(music, numBytes, speed, true);
                    } else {
                        MusicDao.getInstance().updateProgress(music, numBytes, speed, false);
                    }
                }

            }

            // Clears cancelmusic for every running listener, re-stamps the user id and records the
            // start in MusicDao.
            @Override
            public void onUIProgressStart(long totalBytes) {
                LogUtil.log("xxx", "开始下载:" + music.getId());
                cancelmusic = null;
                music.setUser_id(ControllerProvider.getDataHelper().getCurrentUser().getId());
                MusicDao.getInstance().startDown(music);
            }

            // Unless this is the cancelled track, marks it finished in MusicDao and removes it
            // from the download list.
            @Override
            public void onUIProgressFinish() {
                LogUtil.log("xxx", "下载完成:" + music.getId());
                if (cancelmusic != null && cancelmusic.getId() == music.getId()) {

                } else {
                    MusicDao.getInstance().downloadFinish(music);
                    for (int i = 0; i < FRuntimeData.getInstance().getDownLoadList().size(); i++) {
                        if (FRuntimeData.getInstance().getDownLoadList().get(i).getId() == music.getId()) {
                            FRuntimeData.getInstance().getDownLoadList().remove(i);
                        }
                    }

                }

            }
        });


    }

    /**
     * Sets matching list entries to STATE_DOWNLOAD_PAUSE and stores them with MusicDao.insert,
     * then calls pauseDownload with the passed track. If no entry matches, nothing is inserted,
     * but setAccessToken and pauseDownload still run.
     */
    public void pauseDownMusic(Music music) {
        music.setType(1);
        ControllerProvider.getDataHelper().setAccessToken(music.getFile_url());
        for (int i = 0; i < FRuntimeData.getInstance().getDownLoadList().size(); i++) {
            if (FRuntimeData.getInstance().getDownLoadList().get(i).getId() == music.getId()) {
                FRuntimeData.getInstance().getDownLoadList().get(i).setState(Music.STATE_DOWNLOAD_PAUSE);
                MusicDao.getInstance().insert(FRuntimeData.getInstance().getDownLoadList().get(i));
            }
        }

        music.setUser_id(ControllerProvider.getDataHelper().getCurrentUser().getId());
        MusicDao.getInstance().pauseDownload(music);
    }

    @Override
    public void cid(String cid, String accessToken2) {
        ControllerProvider.getDataHelper().setCredentials(cid, accessToken2);
    }

    /**
     * A payload with an action is reparsed as WebSocketMsgForm and dispatched. exit_room, hang_up,
     * virtual or web actions, game matches and game_notice are broadcast through
     * sendWebSocketBroadcast with their own intent action. Game-type chat_message starts
     * GameMsgService, and ping, unread_message_notice and any other action are dropped. A payload
     * without an action goes to addMessage unless isWebSocket() is true.
     */
    @Override
    public void message(byte[] message) {
        // new String(byte[]) decodes with the platform default charset.
        String jsonMessage = new String(message);
        LogUtil.log("ansen", "个推消息:" + jsonMessage);
        NotifiesItemB notice = JSON.parseObject(jsonMessage,
                NotifiesItemB.class);
        if (null == notice) {
            return;
        }
        if (!TextUtils.isEmpty(notice.getAction())) {
            Intent intent = new Intent();
            final WebSocketMsgForm websocketForm = JSON.parseObject(
                    jsonMessage, WebSocketMsgForm.class);
            if (websocketForm == null)
                return;
            if (notice.getAction().equals("exit_room")) {
                intent.setAction("websocket exit_room");
                ControllerProvider.getCoreController().sendWebSocketBroadcast(intent, websocketForm);
            } else if (notice.getAction().equals("hang_up")) {
                intent.setAction("websocket hand up");
                ControllerProvider.getCoreController().sendWebSocketBroadcast(intent, websocketForm);
            } else if (notice.getAction().equals("ping")) {
                // ping 消息不处理
            } else if (websocketForm.isVirtualAction(notice.getAction())) {
                intent.setAction("websocket_normal");
                ControllerProvider.getCoreController().sendWebSocketBroadcast(intent, websocketForm);
            } else if (websocketForm.isWebAction(notice.getAction())) {
                intent.setAction("websocket_normal");
                ControllerProvider.getCoreController().sendWebSocketBroadcast(intent, websocketForm);
            } else if ("unread_message_notice".equals(notice.getAction())) {
            } else if (notice.getAction().equals("match_notice")) {
                // Only the game_match and game_user_match types are broadcast; a null or other
                // type is dropped.
                if (websocketForm.getType() != null
                        && (websocketForm.getType().equals("game_match") || websocketForm
                        .getType().equals("game_user_match"))) {
                    // 游戏匹配成功
                    intent.setAction("match_notice");
                    ControllerProvider.getCoreController().sendWebSocketBroadcast(intent, websocketForm);
                } else {

                }
            } else if (notice.getAction().equals("game_notice")) {
                // 游戏开始或结束通知
                intent.setAction("websocket game_start_or_over");
                ControllerProvider.getCoreController().sendWebSocketBroadcast(intent, websocketForm);
            } else if (websocketForm.getAction().equals("chat_message")
                    && websocketForm.isGameTypeMsg(websocketForm.getType())) {

                // Game chat goes to GameMsgService as a started service with the form in the
                // "param" extra, not as a broadcast.
                intent.setAction("action.game.websorcket.msg");// 动作
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("param", websocketForm);
                intent.putExtras(mBundle);
                intent.setClass(RuntimeData.getInstance().getContext(), GameMsgService.class);
                RuntimeData.getInstance().getContext().startService(intent);
            } else {

            }
        } else {
            if (!notice.isWebSocket()) {
                addMessage(notice);
            }
        }
    }


    /**
     * Broadcasts an action made of the package name plus ".action.notification". It carries a
     * NotificationForm whose id is created_at, plus the client URL and the push id as a string.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get it.
     */
    private void manageNotification(NotifiesItemB noticeItem) {
        Context context = ControllerProvider.getCoreController().getCurrentContext();
        NotificationForm form = new NotificationForm();
        form.setId(noticeItem.getCreated_at());
        form.setClient_url(noticeItem.getClient_url());
        form.setPushId(noticeItem.getId() + "");
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("param", form);
        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(context.getPackageName() + ".action.notification");
        context.sendBroadcast(intent);
    }

    /**
     * 添加消息提示
     */
    private void addMessage(final NotifiesItemB noticeItem) {
        // A push_type of "notification" takes the broadcast path. A null or any other push_type is
        // shown through NotificationBarManager with the current background flag.
        if (noticeItem.getPush_type() != null && noticeItem.getPush_type().equals("notification")) {
            // 厂商推送
            LogUtil.e("ansen", "个推消息:厂商推送" + noticeItem);
            manageNotification(noticeItem);
        } else {
            notificationManager.addMessage(noticeItem, isBack);
        }
    }

    @Override
    protected void aroundChange(Intent intent) {
        // A missing "back" extra counts as false, and WebSocketMsgManager receives the same value
        // so both share the state.
        isBack = intent.getBooleanExtra("back", false);
        WebSocketMsgManager.getInstance().setBacked(isBack);
    }


    /**
     * 注册 消息广播接受
     */
    private void regMsg() {
        PushMsgManager.getInstance().addListener(this);
    }

    private void unRegMsg() {
        PushMsgManager.getInstance().removeListener(this);
    }


    /**
     * Like removeAllNotification, this does nothing before initService has created the manager.
     */
    public void removeOneNotification(int userId) {
        if (null != notificationManager)
            notificationManager.removeOneNotification(userId);
    }

    public void removeAllNotification() {
        if (null != notificationManager)
            notificationManager.removeNotification(-1);
    }

    /**
     * Releases audio playback and removes the push listener added in initService.
     */
    @Override
    protected void onDestroyService() {
        audioManager.release();
        unRegMsg();
    }

}
