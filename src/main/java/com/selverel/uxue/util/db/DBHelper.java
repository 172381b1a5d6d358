/*
 * Opens the app's local SQLite file at schema version 3 and, when the file is first created,
 * builds two tables: a user table of profile, session, school, subject and baby fields, and a
 * question table whose rows are tagged with a userid. SQLiteOpenHelper calls onCreate only when
 * the file does not exist yet, so the CREATE strings shape new installs alone.
 */
package com.selverel.uxue.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    // 数据库名
    public final static String DATABASE_NAME = "uxue.db";
    // 数据库版本号
    public final static int DATABASE_VERSION = 3;

    // 建表语句
    public static final String USER_TABLE =
            "CREATE TABLE IF NOT EXISTS USER_TABLE" +
                    "(_id integer primary key autoincrement," +
                    "userid text not null," +
                    " userName text not null," +
                    " realName text not null," +
                    " birthday text not null," +
                    "registerTime text not null," +
                    " accesstoken text not null," +
                    " expiretime text not null," +
                    " headfile text not null," +
                    "schoolId text not null," +
                    "classId text not null," +
                    "className text not null," +
                    "schoolName text not null," +
                    " exitstatus text not null," +
                    "userType text not null," +
                    "usegender text not null," +
                    "address text not null," +
                    "section_code text not null," +
                    "section text not null," +
                    "subject_code text not null," +
                    "subject text not null," +
                    "version_code text not null," +
                    "version text not null," +
                    "babyId text not null," +
                    "babyName text not null," +
                    "babyFilename text not null);";

    /**
     * Every column is text not null, score included, so each insert must supply all ten non-key
     * columns or the row is rejected; IF NOT EXISTS lets the statement run again without error.
     */
    public static final String QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS QUESTION_TABLE" + "(_id integer primary key autoincrement," +
            "userid text not null," +
            " id text not null," +
            " diffCode text not null," +
            " score text not null," +
            "typeCode text not null," +
            " chnnName text not null," +
            " diffName text not null," +
            " qText text not null," +
            "options text not null," +
            "strSubject_code text not null);";

    public DBHelper(Context context) {
        // Opening an existing file stored at a lower version goes through onUpgrade instead of
        // onCreate, so edits to the CREATE strings reach such files only from there.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper wraps onCreate in a transaction, so if either statement fails neither
        // table is kept.
        db.execSQL(USER_TABLE);
        db.execSQL(QUESTION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
