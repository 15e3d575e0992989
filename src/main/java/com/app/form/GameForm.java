/*
 * Carries a game's id, title, channel name and whether it needs chat.
 */
package com.app.form;

import com.app.model.BaseForm;

public class GameForm extends BaseForm {
    public int id;
    public String title;
    public String channel_name;
    public boolean isNeedChat;

}
