/*
 * Reads a WebSocketMsgForm from the "param" extra, records game status changes in GameStatusDao
 * keyed by message id, and then broadcasts "action.game.websorcket.msg" through the core
 * controller. game_agree stores "3", game_refuse "4" and game_cancel "2" for message_id.
 * game_leave_chat stores "5" for each id in the comma-separated message_ids. Other types, or
 * missing ids, return without storing or broadcasting.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.model.WebSocketMsgForm;
import com.app.model.dao.GameStatusDao;
import com.app.model.protocol.bean.GameStatusB;

/**
 * 处理游戏状态消息
 */

public class GameMsgService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent==null)
            return super.onStartCommand(intent, flags, startId);
        Bundle bundle = intent.getExtras();
        if (bundle==null){
            return super.onStartCommand(intent, flags, startId);
        }
        // The "param" extra must be a WebSocketMsgForm or absent; another Serializable would fail
        // this cast.
        WebSocketMsgForm form = (WebSocketMsgForm) bundle.getSerializable("param");
        int superInt = super.onStartCommand(intent, flags, startId);
        if (form==null||form.getType()==null){
            return superInt;
        }
        if (form.getType().equals("game_agree")){
            // An agree, refuse or cancel message without an id is dropped with no broadcast.
            if (TextUtils.isEmpty(form.message_id)){
                return superInt;
            }
            setChangeGameStatus(form,form.message_id,"3");
        }else if (form.getType().equals("game_refuse")){
            if (TextUtils.isEmpty(form.message_id)){
                return superInt;
            }
            setChangeGameStatus(form,form.message_id,"4");
        }else if (form.getType().equals("game_cancel")){
            if (TextUtils.isEmpty(form.message_id)){
                return superInt;
            }
            setChangeGameStatus(form,form.message_id,"2");

        }else if (form.getType().equals("game_leave_chat")){
            // Without ids nothing is stored; the incoming intent itself, with its extras, is
            // rebroadcast under the shared action.
            if (TextUtils.isEmpty(form.message_ids)){
                intent.setAction("action.game.websorcket.msg");
                ControllerProvider.getCoreController().sendBroadcast(intent, form);
            }else {
                setChangeGameStatus(form,form.message_ids);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Queries by game id, then inserts a new record with the status if none exists, or updates the
     * stored record otherwise. The broadcast is sent only after the store, so receivers reading
     * the DAO see the new status.
     */
    private void setChangeGameStatus(WebSocketMsgForm form, String message_id,String status){
        GameStatusB gameStatusB= new GameStatusB();
        gameStatusB.setGame_id(message_id);
        GameStatusB storedStatus= GameStatusDao.getInstance().query(gameStatusB);
        GameStatusB dao =  GameStatusDao.getInstance().query(gameStatusB);
        if (dao==null){
            gameStatusB.setGame_status(status);
            GameStatusDao.getInstance().insert(gameStatusB);
        }else {
            storedStatus.setGame_status(status);
            GameStatusDao.getInstance().updata(storedStatus);
        }

        Intent intent = new Intent();
        intent.setAction("action.game.websorcket.msg");
        ControllerProvider.getCoreController().sendBroadcast(intent, form);
    }

    private void setChangeGameStatus(WebSocketMsgForm form, String message_ids){
        // For example, "12,15" gives two ids and both records get status "5"; a single id with no
        // comma is one element. One broadcast follows after every id has been stored.
        String[] strs=message_ids.split(",");
        for (int i=0;i<strs.length;i++){
            GameStatusB gameStatusB= new GameStatusB();
            gameStatusB.setGame_id(strs[i]);
            GameStatusB storedStatus= GameStatusDao.getInstance().query(gameStatusB);
            GameStatusB dao =  GameStatusDao.getInstance().query(gameStatusB);
            if (dao==null){
                gameStatusB.setGame_status("5");
                GameStatusDao.getInstance().insert(gameStatusB);
            }else {
                storedStatus.setGame_status("5");
                GameStatusDao.getInstance().updata(storedStatus);
            }
        }
        Intent intent = new Intent();
        intent.setAction("action.game.websorcket.msg");
        ControllerProvider.getCoreController().sendBroadcast(intent, form);
    }
}
