/*
 * Holds one turntable message, made of an action string, a user id, a table number and a text
 * message. The ActionType enum supplies the known action strings so they can be matched against
 * action.
 */
package com.app.model.protocol.bean;

public class TurntableModelB {
    /**
     * action : open
     * user_id : 12345678
     * table_no : 100000
     * msg : 转盘未开启
     */

    private String action;
    private int user_id;
    private int table_no;
    private String msg;

    /**
     * Each constant wraps the lowercase string that action is compared to.
     */
    public enum ActionType {
        /**
         * open 开启转盘
         * close 关闭
         * start 开始
         */
        OPEN("open"), CLOSE("close"), START("start");

        ActionType(String velue) {
            this.type = velue;
        }

        public String type;

        public String getVelue() {
            return this.type;
        }

        /**
         * The match is case-sensitive through String.equals. For example, OPEN.equeal("open") is
         * true, while equeal("Open") and equeal(null) are false.
         */
        public boolean equeal(String type) {
            return this.type.equals(type);
        }
    }

    public String getAction() {
        return action;
    }

    /**
     * Accepts any string; values outside ActionType are stored as given.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getTable_no() {
        return table_no;
    }

    public void setTable_no(int table_no) {
        this.table_no = table_no;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
