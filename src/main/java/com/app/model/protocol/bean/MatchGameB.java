/*
 * Wraps a single static nested class, GamesBean, and has no fields or methods of its own, so only
 * GamesBean instances carry data.
 */
package com.app.model.protocol.bean;

/**
 * Holder of GamesBean, a game offered by the match service (MatchGameP.games) or recommended in
 * a chat message.
 */
public class MatchGameB {

    /**
     * Because GamesBean is static, it can be created without a MatchGameB instance, as new
     * MatchGameB.GamesBean(). It holds an id, a name and two icon urls, each with a plain getter
     * and setter.
     */
    public static class GamesBean {

        private int id;
        private String name;
        private String icon_url;
        private String icon_small_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getIcon_small_url() {
            return icon_small_url;
        }

        public void setIcon_small_url(String icon_small_url) {
            this.icon_small_url = icon_small_url;
        }
    }
}
