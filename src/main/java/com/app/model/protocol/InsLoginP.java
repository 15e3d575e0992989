/*
 * Keeps the account read from the reply in data, with the token beside it, so both travel together
 * in one object.
 */
package com.app.model.protocol;

/**
 * Reply of the Instagram users/self call: the signed-in account in data; access_token is set by
 * the caller.
 */
public class InsLoginP extends BaseProtocol {

    /**
     * Nothing in this class fills or reads the token; it stays null until something sets it.
     */
    private String access_token;
    private DataBean data;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an InsLoginP instance; it holds the account
     * id, username and profile picture url as plain strings.
     */
    public static class DataBean {

        /**
         * The id is a string here, not an int as in several of the app's own beans.
         */
        private String id;
        private String username;
        private String profile_picture;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getProfile_picture() {
            return profile_picture;
        }

        public void setProfile_picture(String profile_picture) {
            this.profile_picture = profile_picture;
        }
    }
}
