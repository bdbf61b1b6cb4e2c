// Stand-in for the comment service SDK: the local database of accounts, topics, comments and downloaded images.
package com.sohu.cyan.android.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "cyan_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT, refer_id TEXT UNIQUE, nickname TEXT,"
                + " img_url TEXT, signed_in INTEGER)");
        db.execSQL("CREATE TABLE topic (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_id TEXT UNIQUE, title TEXT)");
        db.execSQL("CREATE TABLE comment (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER, account_id INTEGER,"
                + " reply_id INTEGER, content TEXT, attach_url TEXT, create_time INTEGER)");
        db.execSQL("CREATE TABLE image (url TEXT PRIMARY KEY, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
