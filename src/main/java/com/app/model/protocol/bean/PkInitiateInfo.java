/*
 * Holds the settings for starting a PK: an id, left and right user ids, a type string and a time
 * in seconds. The type is a plain string whose known values come from the nested PkType enum.
 */
package com.app.model.protocol.bean;

public class PkInitiateInfo {

    /**
     * pk_type : send_gift_user
     * pk_time : 60
     * left_pk_user_id : 100
     * right_pk_user_id : 102
     * id : 2
     */

    private int id; // 主播id	int	是
    private int left_pk_user_id; // 左侧主播 ID	int	是
    private int right_pk_user_id; // 右侧主播 ID	int	是
    /**
     * Starts as send_gift_amount, taken from TYPE_GIFT_AMOUNT; setPk_type stores any string
     * without checking it against PkType.
     */
    private String pk_type = PkType.TYPE_GIFT_AMOUNT.getValue(); // PK 类型（是根据谁是赢家判断）： send_gift_user赠送PK人数   send_gift_amount赠送PK金钱	string	是
    private int pk_time; // 时间（秒）	int	是

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeft_pk_user_id() {
        return left_pk_user_id;
    }

    public void setLeft_pk_user_id(int left_pk_user_id) {
        this.left_pk_user_id = left_pk_user_id;
    }

    public int getRight_pk_user_id() {
        return right_pk_user_id;
    }

    public void setRight_pk_user_id(int right_pk_user_id) {
        this.right_pk_user_id = right_pk_user_id;
    }

    public String getPk_type() {
        return pk_type;
    }

    public void setPk_type(String pk_type) {
        this.pk_type = pk_type;
    }

    public int getPk_time() {
        return pk_time;
    }

    public void setPk_time(int pk_time) {
        this.pk_time = pk_time;
    }

    /**
     * Each constant carries its wire string; for example TYPE_USER_NUM.getValue() returns
     * send_gift_user, which can be passed to setPk_type.
     */
    public enum PkType {
        TYPE_USER_NUM("send_gift_user"), TYPE_GIFT_AMOUNT("send_gift_amount");

        private String type;

        PkType(String type) {
            this.type = type;
        }

        public String getValue() {
            return type;
        }
    }

}
