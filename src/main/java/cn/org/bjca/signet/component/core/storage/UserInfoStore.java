/*
 * Keeps one row per msspId in the userinfos table and reads or writes single columns of it. A
 * single store per process shares one SQLiteDatabase, which is opened when the first caller
 * arrives and closed when the last leaves, as counted in openCount. updateField and getField
 * accept only names in the columns set. Values of encryptedFields columns are SM4-encrypted
 * through SignetCrypto on write and decrypted on read. hasAllCerts and getUserNames derive the
 * required certificate columns from the APP_POLICY config and test them through getField.
 */
package cn.org.bjca.signet.component.core.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.ui.ConfigStore;
import cn.org.bjca.signet.component.core.ui.JsonUtils;
import cn.org.bjca.signet.component.core.ui.SignetCrypto;
import cn.org.bjca.signet.component.core.ui.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class UserInfoStore {

    private DbHelper dbHelper;
    private Context context;

    /**
     * Nesting depth of open calls: the connection opens at 0 to 1 and closes at 1 to 0. In
     * hasAllCerts the outer open makes 1, each getField inside raises it to 2 and drops it back to
     * 1, so the outer cursor's database stays open.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private static UserInfoStore instance = null;

    /**
     * Whitelist for column names; updateField concatenates the name into its SQL, so only names
     * listed here ever reach the statement text.
     */
    private Set<String> columns;

    private Set<String> certFields;

    /**
     * Columns stored SM4-encrypted: the online and offline random values and RANDOM_PIN, but not
     * the token or certificates.
     */
    private Set<String> encryptedFields;
    /**
     * Shared connection, valid only while openCount is above zero.
     */
    private SQLiteDatabase database;

    /**
     * Keeps the first caller's context, which is later used for every encrypt and decrypt call.
     */
    private UserInfoStore(Context context) {

        dbHelper = DbHelper.getInstance(context);
        this.context = context;
        initFieldSets();
    }

    private void initFieldSets() {

        // Each set is filled only when null or empty; this method runs only from the private
        // constructor, so each set is built once.
        if (encryptedFields == null || encryptedFields.size() == 0) {
            encryptedFields = new HashSet<String>();
            encryptedFields.add(DbConstants.RSA_SIGN_RANDOM);
            encryptedFields.add(DbConstants.RSA_AUTH_RANDOM);
            encryptedFields.add(DbConstants.SM2_SIGN_RANDOM);
            encryptedFields.add(DbConstants.SM2_AUTH_RANDOM);
            encryptedFields.add(DbConstants.RANDOM_PIN);

            encryptedFields.add(DbConstants.RSA_OFFLINE_SIGN_RANDOM);
            encryptedFields.add(DbConstants.RSA_OFFLINE_AUTH_RANDOM);
            encryptedFields.add(DbConstants.SM2_OFFLINE_SIGN_RANDOM);
            encryptedFields.add(DbConstants.SM2_OFFLINE_AUTH_RANDOM);
        }

        if (certFields == null || certFields.size() == 0) {
            certFields = new HashSet<String>();
            certFields.add(DbConstants.RSA_SIGN_CERT);
            certFields.add(DbConstants.RSA_AUTH_CERT);
            certFields.add(DbConstants.SM2_SIGN_CERT);
            certFields.add(DbConstants.SM2_AUTH_CERT);
        }

        if (this.columns == null || this.columns.size() == 0) {
            this.columns = new HashSet<String>();
            this.columns.add(DbConstants.MSSP_ID);
            this.columns.add(DbConstants.TOKEN);
            this.columns.add(DbConstants.RSA_SIGN_RANDOM);
            this.columns.add(DbConstants.RSA_AUTH_RANDOM);
            this.columns.add(DbConstants.SM2_SIGN_RANDOM);
            this.columns.add(DbConstants.SM2_AUTH_RANDOM);

            this.columns.add(DbConstants.RSA_OFFLINE_SIGN_RANDOM);
            this.columns.add(DbConstants.RSA_OFFLINE_AUTH_RANDOM);
            this.columns.add(DbConstants.SM2_OFFLINE_SIGN_RANDOM);
            this.columns.add(DbConstants.SM2_OFFLINE_AUTH_RANDOM);

            this.columns.add(DbConstants.RANDOM_PIN);
            this.columns.add(DbConstants.RSA_SIGN_CERT);
            this.columns.add(DbConstants.RSA_AUTH_CERT);
            this.columns.add(DbConstants.SM2_SIGN_CERT);
            this.columns.add(DbConstants.SM2_AUTH_CERT);

            this.columns.add(DbConstants.RSA_OFFLINE_SIGN_CERT);
            this.columns.add(DbConstants.RSA_OFFLINE_AUTH_CERT);
            this.columns.add(DbConstants.SM2_OFFLINE_SIGN_CERT);
            this.columns.add(DbConstants.SM2_OFFLINE_AUTH_CERT);

            this.columns.add(DbConstants.HANDWRITE_IMG);
            this.columns.add(DbConstants.USER_NAME);
            this.columns.add(DbConstants.ID_CARD_NUM);
            this.columns.add(DbConstants.USER_PHONE);
            this.columns.add(DbConstants.FINGER_IV);
            this.columns.add(DbConstants.FINGER_ENC_RESULT);
            this.columns.add(DbConstants.PRIVACY_READ_STATUS);

        }
    }

    public static synchronized UserInfoStore getInstance(Context context) {

        if (instance == null) {
            instance = new UserInfoStore(context);

        }

        return instance;
    }

    /**
     * Synchronized with closeDatabase, so the count change and the open or close happen together;
     * nested callers receive the same database object.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Each openDatabase must be matched by exactly one call here; every method in this class makes
     * it in a finally block.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * 删除用户
     */
    public synchronized void deleteUser(String msspId) throws SignetException {

        // An empty id is a silent no-op rather than an error.
        if (StringUtils.isEmpty(msspId)) {
            return;
        }

        try {
            String sql = "DELETE FROM userinfos WHERE _MSSP_ID=?";
            openDatabase().execSQL(sql, new Object[]{msspId});
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    public synchronized void insertUser(String msspId) throws SignetException {

        if (StringUtils.isEmpty(msspId)) {
            return;
        }

        // A user that already has a non-empty token is left untouched. getField opens and closes
        // its own connection before this method opens one.
        if (!StringUtils.isEmpty(getField(msspId, DbConstants.TOKEN))) {
            return;
        }

        try {
            // REPLACE deletes any row with the same primary key first, so an existing row without
            // a token comes back with only _MSSP_ID set and every other column null.
            String sql = "REPLACE INTO userinfos ( _MSSP_ID) values(?)";
            openDatabase().execSQL(sql, new Object[]{msspId});
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * 根据_MSSP_ID更新某一用户的某个字段
     */
    public synchronized void updateField(String msspId, String columnName, String value) throws SignetException {

        if (StringUtils.isEmpty(msspId)) {
            return;
        }
        if (StringUtils.isEmpty(columnName)) {
            return;
        }
        // Unknown column names are ignored silently, as are empty ids and names.
        if (!columns.contains(columnName)) {
            return;
        }

        try {
            // Only non-empty values are encrypted; null or empty values are stored as given.
            if (encryptedFields.contains(columnName) && !StringUtils.isEmpty(value)) {
                value = SignetCrypto.encryptSm4(context, value);
            }

            // An msspId with no row matches nothing, so the update changes zero rows and raises no
            // error.
            String sql = "UPDATE " + DbConstants.TABLE_NAME + " SET " + columnName + " = ? " + " WHERE " + DbConstants.MSSP_ID + " = ? ";
            Object[] bindArgs = {value, msspId};
            openDatabase().execSQL(sql, bindArgs);

        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        } finally {
            closeDatabase();
        }
    }

    /**
     * 根据_MSSP_ID用户的某个字段
     */
    public String getField(String msspId, String columnName) throws SignetException {

        // Returns "" for an empty id, an empty or unknown column name, or a missing row. A row
        // whose column is NULL yields null, since Cursor.getString returns null for NULL.
        if (StringUtils.isEmpty(msspId)) {
            return "";
        }
        if (StringUtils.isEmpty(columnName)) {
            return "";
        }
        if (!columns.contains(columnName)) {
            return "";
        }

        String result = "";

        // The cursor is created before the try, so the finally block below can close both it and
        // the connection.
        Cursor cursor = openDatabase().query(DbConstants.TABLE_NAME, new String[]{columnName}, DbConstants.MSSP_ID + " =?", new String[]{msspId}, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(columnName));

                if (encryptedFields.contains(columnName) && !StringUtils.isEmpty(result)) {
                    result = SignetCrypto.decryptSm4(context, result);
                }

            }
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        } finally {

            cursor.close();
            closeDatabase();
        }

        return result;
    }

    // Whether the user holds every certificate that the app policy requires
    public boolean hasAllCerts(String msspId) {

        if (StringUtils.isEmpty(msspId)) {
            return false;
        }
        Cursor cursor = openDatabase().query(DbConstants.TABLE_NAME, new String[]{DbConstants.MSSP_ID}, null, null, null, null, null);

        boolean result = false;

        try {
            while (cursor.moveToNext()) {
                // The policy JSON is parsed again on every pass. The loop runs once per stored
                // row, yet each pass checks the same msspId, so the result is that single answer,
                // or false when the table is empty.
                AppPolicy policy = JsonUtils.fromJson(ConfigStore.getConfig(context, "APP_POLICY"), AppPolicy.class);
                List<CertPolicy> certPolicys = policy.getCertPolicys();
                Set<String> certColumnNames = new LinkedHashSet<String>();

                for (CertPolicy certPolicy : certPolicys) {
                    // "SM2" is tested before "RSA". For example, algo "SM2" with signType "auth"
                    // maps to _SM2_AUTH_CERT, any other signType maps to the SIGN column, and a
                    // policy naming neither algorithm adds nothing. Only the four online
                    // certificate columns can appear, and LinkedHashSet drops duplicates.
                    if (certPolicy.getAlgoPolicy().contains("SM2")) {
                        certColumnNames.add(certPolicy.getSignType().equalsIgnoreCase("AUTH") ? DbConstants.SM2_AUTH_CERT : DbConstants.SM2_SIGN_CERT);
                    } else if (certPolicy.getAlgoPolicy().contains("RSA")) {
                        certColumnNames.add(certPolicy.getSignType().equalsIgnoreCase("AUTH") ? DbConstants.RSA_AUTH_CERT : DbConstants.RSA_SIGN_CERT);
                    }
                }
                // Starts true, so a policy that requires no certificate counts as complete.
                result = true;
                for (String certColumnName : certColumnNames) {
                    try {
                        if (StringUtils.isEmpty(getField(msspId, certColumnName))) {
                            result = false;
                            break;
                        }
                    } catch (SignetException e) {
                        e.printStackTrace();
                    }
                }

            }
        } finally {
            cursor.close();
            closeDatabase();
        }

        return result;

    }

    // Maps each user holding all certificates required by the app policy to the user's name
    public HashMap<String, String> getUserNames(Context context) throws SignetException {

        // The context argument is used only to read APP_POLICY; getField still decrypts with the
        // stored context.
        HashMap<String, String> result = new HashMap<String, String>();
        Cursor cursor = openDatabase().query(DbConstants.TABLE_NAME, new String[]{DbConstants.MSSP_ID}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String msspId = cursor.getString(cursor.getColumnIndex(DbConstants.MSSP_ID));
                AppPolicy policy = JsonUtils.fromJson(ConfigStore.getConfig(context, "APP_POLICY"), AppPolicy.class);
                List<CertPolicy> certPolicys = policy.getCertPolicys();
                Set<String> certColumnNames = new LinkedHashSet<String>();

                for (CertPolicy certPolicy : certPolicys) {
                    if (certPolicy.getAlgoPolicy().contains("SM2")) {
                        certColumnNames.add(certPolicy.getSignType().equalsIgnoreCase("AUTH") ? DbConstants.SM2_AUTH_CERT : DbConstants.SM2_SIGN_CERT);
                    } else if (certPolicy.getAlgoPolicy().contains("RSA")) {
                        certColumnNames.add(certPolicy.getSignType().equalsIgnoreCase("AUTH") ? DbConstants.RSA_AUTH_CERT : DbConstants.RSA_SIGN_CERT);
                    }
                }

                boolean hasAllCerts = true;
                for (String certColumnName : certColumnNames) {
                    // Unlike hasAllCerts, a SignetException from getField escapes here after the
                    // finally block closes the cursor and connection.
                    if (StringUtils.isEmpty(getField(msspId, certColumnName))) {
                        hasAllCerts = false;
                        break;
                    }
                }

                if (hasAllCerts) {
                    // The name may be null or "" if it was never stored; the HashMap keeps no row
                    // order.
                    String name = getField(msspId, DbConstants.USER_NAME);
                    result.put(msspId, name);
                }
            }
        } finally {
            cursor.close();
            closeDatabase();
        }


        return result;
    }
}
