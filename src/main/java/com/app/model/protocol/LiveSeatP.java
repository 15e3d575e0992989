/*
 * One seat in a room, kept as public fields, with the medal list the only one behind accessors;
 * status and sex start from non-zero defaults.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HatGiftB;
import com.app.model.protocol.bean.UserMedals;

import java.util.List;

public class LiveSeatP extends BaseProtocol {
    public int id;
    public int uid;
    public int rank;
    public String avatar_small_url;
    public int  self_role;//根据自己的角色判断当前座位上对应的按钮
    public int  system_status;
    /**
     * Field initializers run when the object is constructed, so status starts at 1 and sex at -1
     * until overwritten.
     */
    public int status = 1;
    public int sex=-1;
    public int  user_id;
    public String  nickname;
    public boolean microphone;//麦上是否禁麦
    public boolean isByHost;//麦上是否被房主禁麦
    public int peerage_level;//爵位
    public int room_id;
    public HatGiftB user_hat_gift;
    public boolean can_play_music;
    public List<UserMedals> user_medals;

    public List<UserMedals> getUser_medals() {
        return user_medals;
    }

    public void setUser_medals(List<UserMedals> user_medals) {
        this.user_medals = user_medals;
    }
}
