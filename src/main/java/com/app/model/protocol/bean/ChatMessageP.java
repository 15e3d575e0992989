/*
 * Outgoing chat message with no logic of its own, so which fields are filled depends on the kind
 * of message being built. Each getter returns what its setter stored.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.GamesB;
import java.util.List;

/**
 * A chat message being sent: its text or file, content type, emoji or games, built by the chat
 * screens and sent by ApiController.
 */
public class ChatMessageP {

    private String content;
    /**
     * content_type is a free string; nothing here checks that it matches whichever of content,
     * file, emojiB or the game fields is set.
     */
    private String content_type;
    private EmojiB emojiB;
    /**
     * file is a string, not a File object, and it is stored unchanged.
     */
    private String file;
    /**
     * There are two game fields, a list of MatchGameB.GamesBean and a single GamesB; either may be
     * null, and neither is derived from the other.
     */
    private List<MatchGameB.GamesBean> gameList;
    private GamesB gamesB;
    /**
     * user_id is a string here, while several other beans use int ids.
     */
    private String user_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public EmojiB getEmojiB() {
        return emojiB;
    }

    public void setEmojiB(EmojiB emojiB) {
        this.emojiB = emojiB;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public List<MatchGameB.GamesBean> getGameList() {
        return gameList;
    }

    public void setGameList(List<MatchGameB.GamesBean> gameList) {
        this.gameList = gameList;
    }

    public GamesB getGamesB() {
        return gamesB;
    }

    public void setGamesB(GamesB gamesB) {
        this.gamesB = gamesB;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
