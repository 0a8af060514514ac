/*
 * Process-wide holder of one SQLiteOpenHelper. The holder class creates it on the first database()
 * call, using the application from Constants. It also offers a helper that builds and runs
 * create-table statements.
 */
package com.cytelix.game.plugin.channel.selfgame.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytelix.game.Constants;
import com.cytelix.game.compat.LogCompat;

public class Sqlite {
    private        SQLiteOpenHelper sqLiteOpenHelper;

    public static Sqlite database() {
        return Holder.holder;
    }

    Sqlite() {
        init(Constants.getApplication());
    }

    private void init(Context context) {
        if (sqLiteOpenHelper == null) {
            this.sqLiteOpenHelper = new DataBase(context);
        }
    }

    /**
     * Builds one statement: table "t" with columns {a,b} and types {x,y} gives "create table if
     * not exists t (\na x,\nb y);". Errors are printed and swallowed, and this is returned for
     * chaining either way.
     */
    public Sqlite createTable(String tableName, String[] columns, String[] types) {
        try {
            if (columns.length != types.length) {
                LogCompat.e("create table failed with column.length != type.length");
                return this;
            }
            SQLiteOpenHelper helper = getSqLiteOpenHelper();
            StringBuilder sql = new StringBuilder();
            sql.append("create table if not exists ").append(tableName).append(" (");
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                String type = types[i];

                // Every column except the last gets a trailing comma.
                sql.append("\n").append(column).append(" ").append(type).append(i == columns.length - 1 ? "" : ",");
            }
            sql.append(");");

            LogCompat.d(sql.toString());
            helper.getWritableDatabase().execSQL(sql.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }

    public SQLiteOpenHelper getSqLiteOpenHelper() {
        return sqLiteOpenHelper;
    }

    /**
     * The JVM initializes Holder, and so opens the helper, only on first access, and class
     * initialization makes that thread safe.
     */
    private static class Holder {
        private static final Sqlite holder = new Sqlite();
    }
}
