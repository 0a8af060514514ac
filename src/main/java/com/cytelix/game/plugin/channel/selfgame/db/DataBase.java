/*
 * SQLiteOpenHelper that only names and opens the database file. It defines no schema, because the
 * table is created later through Sqlite.createTable.
 */
package com.cytelix.game.plugin.channel.selfgame.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DataBase extends SQLiteOpenHelper {
    /**
     * Appended to the package name, so package "a.b" gives the file "a.b.oldgame.db".
     */
    private static final String DB_NAME = ".oldgame.db";

    private static final int    VERSION = 1;
    public               DataBase(Context context) {
        this(context, context.getPackageName() + DB_NAME, null, VERSION, null);
    }

    public DataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The empty override stops the base class from throwing when the stored version is higher than
     * VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
