/*
 * Describes one PK contest between two users: who invited, its id, start and end times, the
 * ranking type, and the left and right participants. Two public fields, actionType and ishost, are
 * set directly by client code rather than through accessors. actionType takes ACTION_INITIATE,
 * ACTION_UPDATA, or 0 for none.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PkUserB;

public class PkActionInfoP extends BaseProtocol{
    //发起pk
    public static final int ACTION_INITIATE = 1;
    //更新数值
    public static final int ACTION_UPDATA = 2;

    private int current_user_id; //邀请方id
    private String current_user_nickname; //邀请方昵称
    private int id;           //pk id
    private int created_at;   //开始时间
    private int expire_at;    //结束时间
    /**
     * Defaults to the send_gift_user value of PkType, so a response with no pk type ranks by
     * contributing users. The setter accepts any string, not only PkType values.
     */
    private String pk_type = PkType.TYPE_USER_NUM.getValue();       //pk类型
    private PkUserB left_pk_user; //左侧用户信息
    private PkUserB right_pk_user;//右侧用户信息

    public int actionType = 0;//存取为发起pk还是更新pk  0为无状态，1发起pk，2更新数值
    public boolean ishost = false; //是否发起本次拼pk

    public int getCurrent_user_id() {
        return current_user_id;
    }

    public void setCurrent_user_id(int current_user_id) {
        this.current_user_id = current_user_id;
    }

    public String getCurrent_user_nickname() {
        return current_user_nickname;
    }

    public void setCurrent_user_nickname(String current_user_nickname) {
        this.current_user_nickname = current_user_nickname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(int expire_at) {
        this.expire_at = expire_at;
    }

    public String getPk_type() {
        return pk_type;
    }

    public void setPk_type(String pk_type) {
        this.pk_type = pk_type;
    }

    public PkUserB getLeft_pk_user() {
        return left_pk_user;
    }

    public void setLeft_pk_user(PkUserB left_pk_user) {
        this.left_pk_user = left_pk_user;
    }

    public PkUserB getRight_pk_user() {
        return right_pk_user;
    }

    public void setRight_pk_user(PkUserB right_pk_user) {
        this.right_pk_user = right_pk_user;
    }

    /**
     * Maps each ranking mode to the string stored in pk_type. Compare pk_type against getValue(),
     * since the field holds the string and not the enum.
     */
    public enum PkType {
        TYPE_USER_NUM("send_gift_user"),              //贡献名次
        TYPE_GIFT_AMOUNT("send_gift_amount");      //pk点排名

        private String type;
        PkType(String type) {  this.type = type;}
        public String getValue() {
            return type;
        }
    }
}
