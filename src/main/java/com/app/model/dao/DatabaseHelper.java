package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.protocol.bean.GameStatusB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database, with the ORMLite tables of the DAOs: downloaded music, cached users
 * and game states.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "app_data.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, and the cached rows are lost.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * An entity gets a table only if it is listed here. This is also the order of creation and of
     * dropping.
     */
    private static final Class<?>[] TABLES = {Music.class, UserSimpleB.class, GameStatusB.class};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the tables that are not there yet.
     */
    public void init() {
        createTables(getConnectionSource());
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> table : TABLES) {
            try {
                // A failure is logged and the remaining tables are still tried. Because only
                // missing tables are created, init may run after onCreate without error.
                TableUtils.createTableIfNotExists(connectionSource, table);
            } catch (SQLException e) {
                LogUtil.error(TAG, "create table " + table.getSimpleName() + ": " + e.toString());
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    /**
     * The tables hold only what can be fetched again, so a new version starts them afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (Class<?> table : TABLES) {
            try {
                // ignoreErrors is true, so a table that does not exist does not stop the loop.
                TableUtils.dropTable(connectionSource, table, true);
            } catch (SQLException e) {
                LogUtil.error(TAG, "drop table " + table.getSimpleName() + ": " + e.toString());
            }
        }
        createTables(connectionSource);
    }
}
