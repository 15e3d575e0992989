/*
 * Wraps the cached game status DAO with insert-or-update, update, delete, sorted listing and a
 * lookup by game id. The DAO is taken from DaoManager when the object is built, so DaoManager.init
 * must run first. Each SQLException is printed, and the method returns null or does nothing.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.GameStatusB;
import com.app.utils.AppUtils;
import com.j256.ormlite.dao.Dao;

import java.util.Collections;
import java.util.List;

/**
 * @功能简述 GameStatusDao类
 */
public class GameStatusDao {
    private static GameStatusDao instance;
    private Dao<GameStatusB, Integer> gameStatusBDao = null;

    /**
     * Captures the DAO once; after DaoManager.onDestroy this object still holds the old DAO.
     */
    public GameStatusDao() {
        gameStatusBDao = DaoManager.Instance().getGameStatusDao();
    }

    public static GameStatusDao getInstance() {
        if (instance == null) {
            instance = new GameStatusDao();
        }
        return instance;
    }

    public void insert(GameStatusB gameStatus) {
        try {
            gameStatusBDao.createOrUpdate(gameStatus);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void updata(GameStatusB gameStatus) {
        try {
            gameStatusBDao.update(gameStatus);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collections.sort needs GameStatusB to be Comparable; if the query fails, the list stays null
     * and is returned as null.
     */
    public List<GameStatusB> findAll() {
        List<GameStatusB> list = null;
        try {
            list = gameStatusBDao.queryForAll();
            Collections.sort(list);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void delete(GameStatusB gameStatus) {
        try {
            gameStatusBDao.delete(gameStatus);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public DatabaseHelper getHelper() {
        return DaoManager.Instance().getHelper();
    }

    public GameStatusB query(GameStatusB gameStatus) {
        try {
            GameStatusB gameStatusB;
            // Reads a DAO from the helper directly, not from the cached field, and matches the
            // "gameid" column against the argument's game id, taking the first row.
            gameStatusB = getHelper().getDao(GameStatusB.class).queryBuilder().where().eq("gameid", gameStatus.getGame_id()).queryForFirst();
            if (!AppUtils.isNull(gameStatusB)) {
                return gameStatusB;
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
