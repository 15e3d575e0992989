/*
 * Carries plain public fields for opening a user- or room-related screen. aClass names the
 * Activity subclass to start, and the other fields hold the ids, channel name, password and gift
 * seat data that screen needs. Ints default to 0 and booleans to false, except index, which starts
 * at -1 until a group-member entry sets it.
 */
package com.app.form;

import android.app.Activity;

import com.app.model.form.Form;

import java.util.List;

public class UserForm extends Form {
    /**
     * Restricted to Activity subclasses so it can name a screen to launch.
     */
    public Class<? extends Activity> aClass;
    public int user_id;
    public int room_id;
    public String avatar_url; //房间将要被加入房间用户头像
    public String nickName; //房间将要被加入房间用户昵称
    public String source; //进入房间来源
    public String group_id; //来源id
    public String gift_src;
    public String channel_name;
    public int type;
    public List<Integer> managerArray;
    public int room_src = 0;//0:推荐房间；1:话题房间；2:嗨聊房间
    public String signature;
    public String passWord;
    public int index = -1;//添加群成员对用的index
    public boolean isColsRoom = false;//true关闭环信消息，false打开环心消息
    public boolean isAdministrator = false;//进入房间成员列表，用来区分是否管理员
    public boolean havePassword = false;//true有密码，false无密码
    public boolean goto_friend = false;//true跳转到好友聊天；false 跳转消息页面
    /**
     * Going by its note, 0 means a gift to all seats, so a specific seat is numbered from 1.
     */
    public int seat_id;//发送礼物时可以指定麦位礼物,从1开始,不传or传0为全麦礼物
    public int send_position;//0不知道主播在哪个麦位 1普通麦位 2抢麦位 4热麦位
    public int receive_position;//接受礼物麦位  与seat_id相同
}
