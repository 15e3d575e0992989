package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local state of a game invitation in a chat (status "2" cancelled, "3" agreed, "4" refused,
 * "5" ended), stored by GameStatusDao and looked up by the "gameid" column.
 */
@DatabaseTable(tableName = "game_status")
public class GameStatusB implements Comparable<GameStatusB> {

    /**
     * Queries name the column through this constant. Changing its value renames the column, away
     * from the one existing tables already have.
     */
    public static final String COLUMNNAME_GAMEID = "gameid";

    /**
     * The database assigns id on create, so an object reads 0 until it is stored.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMNNAME_GAMEID)
    private String game_id;
    /**
     * Statuses are Strings such as "2"; compare them with equals.
     */
    @DatabaseField
    private String game_status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_status() {
        return game_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    /**
     * Oldest record first.
     */
    @Override
    public int compareTo(GameStatusB other) {
        // Unstored objects all have id 0 and compare equal to each other.
        return Integer.compare(id, other.id);
    }
}
