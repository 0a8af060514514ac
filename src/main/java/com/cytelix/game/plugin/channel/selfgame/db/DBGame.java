/*
 * Keeps a local SQLite table of accounts that have logged in, with one row per unique id, and
 * reads them back newest first. createDataBase must run before the other two methods, because both
 * query userTable directly through the shared Sqlite helper. writeChannelUserInfoToDataBase
 * inserts or updates a row and stamps it with the current time. getChannelUserInfoFromDataBase
 * then uses that time to order the LoginContract.User list it returns.
 */
package com.cytelix.game.plugin.channel.selfgame.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.game.compat.LogCompat;
import com.cytelix.game.plugin.channel.selfgame.component.login.LoginContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道SDK数据库
 */
public class DBGame {

    /**
     * The table name is also hard-coded in the raw SQL strings below, so renaming it here alone
     * would break those queries.
     */
    private final static String TABLE_NAME = "userTable";

    private final static String ID = "__id";
    private final static String ID_TYPE = "integer primary key autoincrement";

    private final static String UNIQUE_ID = "unique_id";
    /**
     * The unique constraint makes unique_id the key that the upsert and delete below match on.
     */
    private final static String UNIQUE_ID_TYPE = "text unique";

    private final static String OPEN_ID = "open_id";
    private final static String OPEN_ID_TYPE = "text";

    private final static String CHANNEL_NAME = "channel_name";
    private final static String CHANNEL_NAME_TYPE = "text";

    private final static String UID = "uid";
    private final static String UID_TYPE = "text";

    private final static String TOKEN = "token";
    private final static String TOKEN_TYPE = "text";

    private final static String NAME = "name";
    private final static String NAME_TYPE = "text";

    private final static String PASSWORD = "password";
    private final static String PASSWORD_TYPE = "text";

    private final static String TIMESTAMP = "timestamp";
    /**
     * SQLite gives the declared type "long" numeric affinity, so millisecond timestamps are stored
     * as integers and sort numerically in the desc query.
     */
    private final static String TIMESTAMP_TYPE = "long";

    private final static String ROLE = "role";
    private final static String ROLE_TYPE = "text";

    private final static String SERVER = "server";
    private final static String SERVER_TYPE = "text";

    private final static String EXT1 = "ext1";
    private final static String EXT1_TYPE = "text";

    private final static String EXT2 = "ext2";
    private final static String EXT2_TYPE = "text";

    private final static String EXT3 = "ext3";
    private final static String EXT3_TYPE = "text";

    private final static String EXT4 = "ext4";
    private final static String EXT4_TYPE = "text";

    private final static String EXT5 = "ext5";
    private final static String EXT5_TYPE = "text";

    /**
     * Uses "create table if not exists", so repeated calls are harmless, but a table created
     * earlier keeps its old columns. The two arrays must stay aligned index by index, since
     * createTable rejects them when their lengths differ.
     */
    public static void createDataBase() {
        Sqlite.database().createTable(TABLE_NAME,
                new String[]{ID, UNIQUE_ID, OPEN_ID, CHANNEL_NAME, UID, TOKEN, NAME, PASSWORD, TIMESTAMP, ROLE, SERVER, EXT1, EXT2, EXT3, EXT4, EXT5},
                new String[]{ID_TYPE, UNIQUE_ID_TYPE, OPEN_ID_TYPE, CHANNEL_NAME_TYPE, UID_TYPE, TOKEN_TYPE, NAME_TYPE, PASSWORD_TYPE, TIMESTAMP_TYPE, ROLE_TYPE, SERVER_TYPE, EXT1_TYPE, EXT2_TYPE, EXT3_TYPE, EXT4_TYPE, EXT5_TYPE});
    }

    /**
     * Any failure is printed and swallowed, so callers get an empty or partly filled list instead
     * of an exception.
     */
    public static List<LoginContract.User> getChannelUserInfoFromDataBase() {
        List<LoginContract.User> list = new ArrayList<>();
        try {
            // Every write refreshes timestamp, so the most recently written account comes first.
            Cursor cursor = Sqlite.database().getSqLiteOpenHelper().getReadableDatabase().rawQuery("select * from userTable order by timestamp desc", new String[]{});
            while (cursor.moveToNext()) {
                LoginContract.User user = new LoginContract.User();
                // ext1 is read back as the user type. ext2 to ext5, unique_id and __id are not
                // mapped onto the user.
                user.setName(cursor.getString(cursor.getColumnIndex(NAME)))
                        .setPassword(cursor.getString(cursor.getColumnIndex(PASSWORD)))
                        .setUid(cursor.getString(cursor.getColumnIndex(UID)))
                        .setToken(cursor.getString(cursor.getColumnIndex(TOKEN)))
                        .setOpenId(cursor.getString(cursor.getColumnIndex(OPEN_ID)))
                        .setChannel(cursor.getString(cursor.getColumnIndex(CHANNEL_NAME)))
                        .setRoleName(cursor.getString(cursor.getColumnIndex(ROLE)))
                        .setServerName(cursor.getString(cursor.getColumnIndex(SERVER)))
                        .setLastLoginTime(cursor.getLong(cursor.getColumnIndex(TIMESTAMP)))
                        .setUserType(cursor.getString(cursor.getColumnIndex(EXT1)));
                list.add(user);
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Upsert keyed on uniqueId; a null or empty uniqueId writes nothing. Before writing, at most
     * one other row that has the same name is deleted.
     */
    public static void writeChannelUserInfoToDataBase(String uniqueId, String openId, String channelName, String uid, String token, String name, String password, String role, String server, String ext1, String ext2, String ext3, String ext4, String ext5) {
        ContentValues cv = new ContentValues();
        if (TextUtils.isEmpty(uniqueId)) return;
        try {
            Cursor cursor = Sqlite.database().getSqLiteOpenHelper().getReadableDatabase().rawQuery("select * from userTable where name=?", new String[]{name});
            Log.e("TAG", name + ":" + cursor.getCount());
            // remove the first other record stored under the same name
            while (cursor.moveToNext()) {
                String otherId = cursor.getString(cursor.getColumnIndex(UNIQUE_ID));
                // Rows without a unique_id, and the row being written, are skipped. For example,
                // with rows u1 and u2 under name "a", a write for u3 deletes only whichever of u1
                // or u2 the cursor returns first.
                if (TextUtils.isEmpty(otherId) || uniqueId.equals(otherId)) continue;
                Log.e("TAG", name + " delete");
                Sqlite.database().getSqLiteOpenHelper().getWritableDatabase().execSQL("delete from userTable where unique_id=?", new Object[]{otherId});
                break;
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Cursor cursor = Sqlite.database().getSqLiteOpenHelper().getReadableDatabase().rawQuery("select * from userTable where unique_id=?", new String[]{uniqueId});
        // This count alone decides between insert and update: zero matching rows means insert.
        boolean insert = cursor.getCount() <= 0;
        cursor.close();
        try {
            cv.put(UNIQUE_ID, uniqueId);
            // Empty optional fields are left out of cv, so an update keeps the stored value and an
            // insert leaves the column NULL. For example, updating with token "" keeps the old
            // token.
            if (!TextUtils.isEmpty(openId)) cv.put(OPEN_ID, openId);
            if (!TextUtils.isEmpty(channelName)) cv.put(CHANNEL_NAME, channelName);
            if (!TextUtils.isEmpty(uid)) cv.put(UID, uid);
            if (!TextUtils.isEmpty(token)) cv.put(TOKEN, token);
            if (!TextUtils.isEmpty(name)) cv.put(NAME, name);
            if (!TextUtils.isEmpty(password)) cv.put(PASSWORD, password);
            // Always refreshed, so this account becomes the first entry returned by
            // getChannelUserInfoFromDataBase.
            cv.put(TIMESTAMP, System.currentTimeMillis());
            if (!TextUtils.isEmpty(role)) cv.put(ROLE, role);
            if (!TextUtils.isEmpty(server)) cv.put(SERVER, server);
            // Unlike the fields above, ext1 to ext5 are always put, so passing null clears the
            // stored value on update.
            cv.put(EXT1, ext1);
            cv.put(EXT2, ext2);
            cv.put(EXT3, ext3);
            cv.put(EXT4, ext4);
            cv.put(EXT5, ext5);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (insert) {
            try {
                LogCompat.d("insert user(%s) into database", uid);
                // cv always holds unique_id and timestamp, so the "nullColumn" argument, which is
                // used only for empty values, has no effect.
                Sqlite.database().getSqLiteOpenHelper().getWritableDatabase().insert(TABLE_NAME, "nullColumn", cv);
                LogCompat.d("insert user(%s) into database success", uid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                LogCompat.d("update user(%s) into database", uid);
                // Only the columns present in cv change; the others keep their stored values.
                Sqlite.database().getSqLiteOpenHelper().getWritableDatabase().update(TABLE_NAME, cv, "unique_id=?", new String[]{uniqueId});
                LogCompat.d("update user(%s) into database success", uid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
