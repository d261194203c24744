/*
 * Keeps a local record of system announcements in the "message" table of the shared
 * LocationInfoDatabase, one row per announcement with its type, its id (mid) and its createdate.
 * One lazily created instance holds a writable and a readable handle opened from that database
 * when the instance is first built. Each public method opens its own transaction on one handle,
 * sets it successful only when every step got through, and ends it in finally, so a step that
 * throws rolls back everything written in that call. Errors are logged and turned into default
 * return values rather than rethrown.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.example.user.ddkd.bean.AnnounceInfo;
import com.example.user.ddkd.db.LocationInfoDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton; callers reach it through getInstance, since the constructor is private.
 */
public class SysMsgUtils {
    private static SysMsgUtils utils;
    /**
     * Used by the save and remove methods.
     */
    private SQLiteDatabase writeDB;
    /**
     * Used by the query methods isExist, selectMsgNumber and selectAllMsg.
     */
    private SQLiteDatabase readDB;

    private LocationInfoDatabase locationInfoDatabase;

    private Context context;

    /**
     * Both database handles are opened here once, from the first context passed in; later contexts
     * never reopen them.
     */
    private SysMsgUtils(Context context) {
        this.context = context;
        locationInfoDatabase = LocationInfoDatabase.getInstance(context);
        writeDB = locationInfoDatabase.getWritableDatabase();
        readDB = locationInfoDatabase.getReadableDatabase();
    }

    /**
     * The instance is built only when none exists yet and the context is non-null, with a second
     * null check inside the lock so two racing threads build one. In every other call the stored
     * context is replaced by the argument, which may be null, while the database handles stay as
     * first opened.
     */
    public static SysMsgUtils getInstance(Context context) {
        if (utils == null && context != null) {
            synchronized (SysMsgUtils.class) {
                if (utils == null) {
                    utils = new SysMsgUtils(context);
                }
            }
        } else {
            utils.context = context;
        }
        return utils;
    }

    /**
     * Inserts one row without checking whether its mid is already stored; use isExist first or
     * saveAllMsg to avoid duplicates.
     */
    public void saveSystemMsg(AnnounceInfo msgInfo) {
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                SQLiteStatement statement = writeDB.compileStatement("insert into message(type,mid,createdate) values(?,?,?)");
                // The message type is bound as a double, and selectAllMsg reads the same column
                // back with getInt.
                statement.bindDouble(1, msgInfo.getMsgType());
                statement.bindString(2, msgInfo.get_id());
                statement.bindLong(3, msgInfo.getPubDate());
                statement.executeInsert();
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "save System Message Expception:" + e.getMessage());
        } finally {
            writeDB.endTransaction();
        }
    }

    /**
     * True only when at least one row has this mid. An empty result leaves moveToFirst false, so
     * the method returns false, as it does after any logged error.
     */
    public boolean isExist(String _id) {
        boolean isExist = false;
        try {
            if (readDB != null) {
                readDB.beginTransaction();
                Cursor cursor = readDB.rawQuery("select * from message where mid=?", new String[]{_id});
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() != 0) {
                        isExist = true;
                    }
                }
                readDB.setTransactionSuccessful();
                cursor.close();

            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "select MessageInfo isExist Expception:" + e.getMessage());

        } finally {
            readDB.endTransaction();
        }
        return isExist;
    }

    /**
     * Saves a batch in one transaction, inserting only items whose mid is not yet in the table.
     * The query runs inside the same transaction, so if the list holds the same mid twice, the
     * first is inserted and the second sees that row and is skipped. An exception on any item
     * rolls back the whole batch; an empty list commits nothing.
     */
    public void saveAllMsg(List<AnnounceInfo> messageInfoList) {
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                for (AnnounceInfo info : messageInfoList) {
                    Cursor cursor = writeDB.rawQuery("select * from message where mid=?", new String[]{info.get_id()});
                        Log.i(">>>>>>", "mid:" + info.get_id() + "  Count:" + cursor.getCount());
                        if (cursor.getCount() == 0) {
                            SQLiteStatement statement = writeDB.compileStatement("insert into message(type,mid,createdate) values(?,?,?)");
                            statement.bindDouble(1, info.getMsgType());
                            statement.bindString(2, info.get_id());
                            statement.bindLong(3, info.getPubDate());
                            statement.executeInsert();
                        }
                        cursor.close();
                }
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>>", "save System Message Expception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            writeDB.endTransaction();
        }
    }

    /**
     * Counts rows by loading them all; an empty table leaves moveToFirst false and returns 0.
     */
    public int selectMsgNumber() {
        int messageNumber = 0;
        try {
            if (readDB != null) {
                readDB.beginTransaction();
                Cursor cursor = readDB.rawQuery("select * from message", new String[]{});
                if (cursor.moveToFirst()) {
                    messageNumber = cursor.getCount();
                }
                readDB.setTransactionSuccessful();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "select Message Number Exception:" + e.getMessage());
        } finally {
            readDB.endTransaction();
        }

        return messageNumber;
    }

    /**
     * Collects the distinct message types stored, since the HashSet drops repeats: rows with types
     * 1, 1, 2 give {1, 2}. An empty table gives an empty set.
     */
    public HashSet selectAllMsg() {
        Set msgTypes = new HashSet();
        try {
            if (readDB != null) {
                readDB.beginTransaction();
                Cursor cursor = readDB.rawQuery("select type from message", null);
                if (cursor.getCount() > 0) {
                    int type = cursor.getColumnIndex("type");
                    while (cursor.moveToNext()) {
                        msgTypes.add(cursor.getInt(type));
                    }
                }
                readDB.setTransactionSuccessful();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "selectAllMsg ExceptionERROR:" + e.getMessage());

        } finally {
            readDB.endTransaction();
        }
        return (HashSet) msgTypes;
    }

    /*
        删除站内信数据信息
     */
    public boolean removeMsgInfo(String _id) {
        // Starts true, so a delete that matches no row still reports success; it turns false only
        // when the delete throws.
        boolean flag = true;
        try {
            if (writeDB == null)
                return false;
            writeDB.beginTransaction();
            writeDB.execSQL("delete from message where mid=?", new String[]{_id});
            // A failure to mark the transaction successful is only logged and leaves flag true.
            try {
                writeDB.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(">>>>>>", "Delete Message information Exception Error");
            }
        } catch (Exception e) {
            flag = false;
            Log.e(">>>>>>", "Delete Message information Exception Error");
        } finally {
            writeDB.endTransaction();
        }
        return flag;
    }

    //    删除所有信息
    public boolean removeAll() {
        // Set to true only after the delete ran without throwing.
        boolean flag = false;
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                writeDB.execSQL("delete from message");
                flag = true;
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "Delete AllMessage information Exception Error");
        } finally {
            writeDB.endTransaction();
        }
        return flag;
    }

    /**
     * Deletes every message whose createdate is at least three days (259,200,000 ms) before now,
     * all within one transaction.
     */
    public void removeOutTimeInfo() {
        long nowTime = System.currentTimeMillis();
        try {
            if (writeDB != null) {
                writeDB.beginTransaction();
                Cursor cursor = writeDB.rawQuery("select * from message", null);
                if (cursor.getCount() > 0) {
                    int time = cursor.getColumnIndex("createdate");
                    int messageId = cursor.getColumnIndex("mid");
                    while (cursor.moveToNext()) {
                        long num = cursor.getLong(time);
                        // createdate is compared with System.currentTimeMillis, so it is read as
                        // milliseconds: a row with createdate = now − 259,200,000 is deleted, one
                        // a millisecond newer is kept.
                        if (nowTime - num >= 1000l * 60 * 60 * 24 * 3) {
                            writeDB.execSQL("delete from message where mid=?", new String[]{cursor.getString(messageId)});
                        }
                    }
                }
                cursor.close();
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(">>>>>>", "Delete removeOutTimeInfo Message Exception Error:" + e.getMessage());
        } finally {
            writeDB.endTransaction();
            Log.i(">>>>>>>", "delete outtime 3 day message success");
        }
    }
}
