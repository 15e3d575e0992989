/*
 * Keeps one shared ORMLite database helper and caches one DAO each for game status, simple user
 * and music entities. init must run first with a Context, because getHelper builds the helper from
 * that context on first use. Each DAO getter creates its DAO once through the helper and then
 * returns the cached one. onDestroy releases the helper and clears every cache, so the next getter
 * call builds a new helper from the stored context.
 */
package com.app.model.dao;

import android.content.Context;

import com.app.model.protocol.bean.GameStatusB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.UserSimpleB;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

/**
 * @功能简述 OrMlite数据管理
 */
public class DaoManager {


    private static DaoManager instance;

    private Dao<GameStatusB, Integer> gameStatusDao = null;
    private Context context = null;
    private DatabaseHelper databaseHelper = null;
    private Dao<UserSimpleB, Integer> simpleUserDao = null;
    private Dao<Music, Integer> musicDao = null;

    private DaoManager() {

    }

    /**
     * The method is synchronized and also locks on the class inside, so creation happens under a
     * lock; every caller gets the same instance.
     */
    public synchronized static DaoManager Instance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context before calling getHelper, since a null context would reach
     * OpenHelperManager.getHelper.
     */
    public void init(Context context) {
        this.context = context;
        getHelper().init();//创建所有的表
    }

    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Releases the helper once and nulls it, so a second call does nothing. The cached DAOs are
     * cleared too.
     */
    public void onDestroy() {
        if (databaseHelper != null) {
            databaseHelper.close();
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
            gameStatusDao = null;
            simpleUserDao = null;
            musicDao = null;
        }
    }

    /**
     * Unlike the music and game status getters, this one ignores a SQLException silently, so a
     * failed first lookup returns null with no trace.
     */
    public Dao<UserSimpleB, Integer> getSimpleUserDao() {
        try {
            if (simpleUserDao == null) {
                simpleUserDao = getHelper().getDao(UserSimpleB.class);
            }
        } catch (java.sql.SQLException e) {
        }
        return simpleUserDao;
    }


    public Dao<Music, Integer> getMusicDao() {
        try {
            if (musicDao == null) {
                musicDao = getHelper().getDao(Music.class);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return musicDao;
    }

    public Dao<GameStatusB, Integer> getGameStatusDao() {
        try {
            if (gameStatusDao == null) {
                gameStatusDao = getHelper().getDao(GameStatusB.class);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return gameStatusDao;
    }
}
