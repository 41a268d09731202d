/*
 * Names the SQLite table and every column of the stored user record, each column starting with an
 * underscore. DbHelper builds the schema from these constants, and UserInfoStore lists all of them
 * in its own column set, which is the only set of names its field methods accept. The columns fall
 * into online and offline random values and certificates, a PIN value, and identity, handwriting,
 * fingerprint and privacy fields.
 */
package cn.org.bjca.signet.component.core.storage;

public class DbConstants {

    /**
     * UserInfoStore.deleteUser and insertUser spell "userinfos" and "_MSSP_ID" literally in their
     * SQL, so renaming the table or key column means changing those strings too.
     */
    public final static String TABLE_NAME = "userinfos";

    public final static String MSSP_ID = "_MSSP_ID";
    public final static String TOKEN = "_TOKEN";
    public final static String RSA_SIGN_RANDOM = "_RSA_SIGN_RANDOM";
    public final static String RSA_AUTH_RANDOM = "_RSA_AUTH_RANDOM";
    public final static String SM2_SIGN_RANDOM = "_SM2_SIGN_RANDOM";
    public final static String SM2_AUTH_RANDOM = "_SM2_AUTH_RANDOM";

    public final static String RSA_OFFLINE_SIGN_RANDOM = "_RSA_OFFLINE_SIGN_RANDOM";
    public final static String RSA_OFFLINE_AUTH_RANDOM = "_RSA_OFFLINE_AUTH_RANDOM";
    public final static String SM2_OFFLINE_SIGN_RANDOM = "_SM2_OFFLINE_SIGN_RANDOM";
    public final static String SM2_OFFLINE_AUTH_RANDOM = "_SM2_OFFLINE_AUTH_RANDOM";

    public final static String RANDOM_PIN = "_RANDOM_PIN";

    public final static String RSA_SIGN_CERT = "_RSA_SIGN_CERT";
    public final static String RSA_AUTH_CERT = "_RSA_AUTH_CERT";
    public final static String SM2_SIGN_CERT = "_SM2_SIGN_CERT";
    public final static String SM2_AUTH_CERT = "_SM2_AUTH_CERT";

    public final static String RSA_OFFLINE_SIGN_CERT = "_RSA_OFFLINE_SIGN_CERT";
    public final static String RSA_OFFLINE_AUTH_CERT = "_RSA_OFFLINE_AUTH_CERT";
    public final static String SM2_OFFLINE_SIGN_CERT = "_SM2_OFFLINE_SIGN_CERT";
    public final static String SM2_OFFLINE_AUTH_CERT = "_SM2_OFFLINE_AUTH_CERT";

    /**
     * DbHelper.onUpgrade adds this column to databases first created at an older schema version;
     * new databases get it from the CREATE statement.
     */
    public final static String PRIVACY_READ_STATUS = "_PRIVACY_READ_STATUS";


    public final static String HANDWRITE_IMG = "_HANDWRITE_IMG";

    public final static String USER_NAME = "_USER_NAME";
    public final static String ID_CARD_NUM = "_ID_CARD_NUM";
    public final static String USER_PHONE = "_USER_PHONE";

    public final static String FINGER_IV = "_FINGER_IV";
    public final static String FINGER_ENC_RESULT = "_FINGER_ENC_RESULT";
}
