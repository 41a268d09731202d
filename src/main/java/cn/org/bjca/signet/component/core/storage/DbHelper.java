/*
 * Creates and upgrades the SQLite file that holds the userinfos table. getInstance hands out one
 * shared helper, and SQLiteOpenHelper calls onCreate on a fresh database and onUpgrade when the
 * stored version is below DB_VERSION. onCreate runs a single CREATE TABLE built from DbConstants,
 * onUpgrade adds the privacy-read column, and both only log exceptions.
 */
package cn.org.bjca.signet.component.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/******************************数据库创建、升级*******************************/
public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases at their
     * next open, so any new upgrade step must come with a bump here.
     */
    private static final int DB_VERSION = 2;
    private static String DB_NAME = "signet.db";
    private static DbHelper instance = null;


    private DbHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * The first caller's context is kept for the process; later calls get the same helper whatever
     * context they pass.
     */
    public static synchronized DbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DbHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            StringBuilder builder = new StringBuilder();
            // _MSSP_ID is the primary key, so each msspId has at most one row; SQLite treats the
            // VARCHAR lengths only as text affinity and does not enforce them.
            builder.append("CREATE TABLE  IF NOT EXISTS " + DbConstants.TABLE_NAME + "(" + DbConstants.MSSP_ID + " VARCHAR(128) PRIMARY KEY,");
            builder.append(DbConstants.TOKEN + " VARCHAR(256),");
            builder.append(DbConstants.RSA_SIGN_RANDOM + " VARCHAR(256)," + DbConstants.RSA_AUTH_RANDOM + " VARCHAR(256)," + DbConstants.SM2_SIGN_RANDOM + " VARCHAR(256)," + DbConstants.SM2_AUTH_RANDOM + " VARCHAR(256),");

            builder.append(DbConstants.RANDOM_PIN + " VARCHAR(256),");
            builder.append(DbConstants.RSA_SIGN_CERT + " TEXT," + DbConstants.RSA_AUTH_CERT + " TEXT," + DbConstants.SM2_SIGN_CERT + " TEXT," + DbConstants.SM2_AUTH_CERT + " TEXT,");
            builder.append(DbConstants.HANDWRITE_IMG + " TEXT," + DbConstants.USER_NAME + " VARCHAR(32)," + DbConstants.ID_CARD_NUM + " VARCHAR(32)," + DbConstants.USER_PHONE + " VARCHAR(16),");
            builder.append(DbConstants.FINGER_IV + " VARCHAR(128)," + DbConstants.FINGER_ENC_RESULT + " VARCHAR(128),");
            builder.append(DbConstants.RSA_OFFLINE_SIGN_RANDOM + " VARCHAR(256)," + DbConstants.RSA_OFFLINE_AUTH_RANDOM + " VARCHAR(256)," + DbConstants.SM2_OFFLINE_SIGN_RANDOM + " VARCHAR(256)," + DbConstants.SM2_OFFLINE_AUTH_RANDOM + " VARCHAR(256),");
            // Every earlier append ends with a comma and this one closes the column list, so an
            // added column must keep that pattern or the statement is invalid.
            builder.append(DbConstants.RSA_OFFLINE_SIGN_CERT + " TEXT," + DbConstants.RSA_OFFLINE_AUTH_CERT + " TEXT," + DbConstants.SM2_OFFLINE_SIGN_CERT + " TEXT," + DbConstants.SM2_OFFLINE_AUTH_CERT + " TEXT," + DbConstants.PRIVACY_READ_STATUS + " VARCHAR(32))");

            db.execSQL(builder.toString());
        } catch (Exception e) {
            // The exception is logged under the DBTest tag and not rethrown, so opening the
            // database still succeeds.
            Log.d("DBTest", "create : " + e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        try {
            StringBuilder builder = new StringBuilder();
            // The ALTER runs whatever oldVersion is; if the column already exists it throws, and
            // the error is only logged.
            builder.append("ALTER TABLE " + DbConstants.TABLE_NAME + " ADD " + DbConstants.PRIVACY_READ_STATUS + " VARCHAR(32)");
            db.execSQL(builder.toString());
        } catch (Exception e) {
            Log.d("DBTest", "upgrade : " + e.getMessage());
        }
    }
}
