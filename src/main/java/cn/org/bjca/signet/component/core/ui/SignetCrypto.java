/*
 * Provides client-side key handling for signing, certificate requests and local SM4 field
 * encryption, with each private seed re-derived on demand instead of being stored. deriveKey
 * hashes the imei string, a per-user random value and a password. calcPwd (reached from
 * buildCertParam) creates that random value and saves it in UserInfoStore under the key-type
 * field. calcKey later reads it back, so buildCertParam must run for a key type before signData,
 * signBatch or buildCertRequest use it. RSA signatures are produced by ASymUtil from the seed and
 * either a certificate public key or a server-supplied part, and SM2 ones by SEMSM2Util.
 * buildCertParam and buildCertRequest share the per-user _RANDOM_PIN field, and the SM4 methods
 * share one lazily derived static key.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.component.core.bean.params.CertParamRsa;
import cn.org.bjca.signet.component.core.bean.params.CertParamSm2;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.RsaP10ParamBean;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.params.Sm2P10ParamBean;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.constant.SignetConstants;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static state: the MSSP provider registration and the cached SM4 key are shared by
 * every caller in the process.
 */
public class SignetCrypto implements SignetConstants.CertConstants {
    public static final String SEPARATOR = "#";

    /**
     * Used as the byte count passed to SymKeyUtil.GenRandomKey for each item in signBatch.
     */
    public static final int KEY_LENGTH = 32; // 密钥长度
    private static final int BLOCK_SIZE = 16; // SM4块大小

    private static final String SM4_ALGORITHM = "SM4";

    /**
     * Null until the first encryptSm4 or decryptSm4 call, then fixed at 16 bytes for the life of
     * the process, because initSm4Key is only called while this is null.
     */
    private static byte[] sm4Key;
    private static final String SM4_CBC_TRANSFORMATION = "SM4/CBC/PKCS5Padding";
    /**
     * The same IV array is used by both encryptSm4 and decryptSm4, so it must stay identical or
     * previously stored ciphertext no longer decrypts.
     */
    private static byte[] sm4Iv = new byte[]{0x0F,0x0E,0x0D,0x0C,0x0B,0x0A,0x09,0x08,0x07,0x06,0x05,0x04,0x03,0x02,0x01,0x00};
    static {// 注册MSSP安全提供者
        // Runs on class initialisation, before any static method, so the "MSSP" provider name used
        // by Cipher.getInstance and CertificateFactory.getInstance below is always registered.
        Security.addProvider(new MSSPProvider());
    }

    /**
     * 生成对称密钥, 存储到keystore中
     * @param handler
     * @param userId 用户标识
     */
    public static void generateKeyStoreKey(Handler handler,String userId) {
        KeyStore keyStore;
        try {
            // The alias is the fixed prefix plus userId, so each user gets a separate AES key in
            // the Android keystore.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // AndroidKeyStore must be loaded, here with a null parameter, before it can be used.
            keyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("mytestkey" + userId, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setUserAuthenticationRequired(false);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            // Failures are not thrown; they are passed to JsBridge with the handler so the caller
            // is notified asynchronously.
            JsBridge.reportErrorAndNotify(new SignetException(e.getMessage()), handler);
        }
    }

    /**
     * 数据签名
     * @param context 上下文
     * @param signAlgo 签名算法类型
     * @param data 待签名数据
     * @param password 必填项
     * @param userId 必填项 用户标识
     * @return 签名值
     */
    public static byte[] signData(Context context, String signAlgo, String data, String password, String userId) throws SignetException {
        // All three checks are case-insensitive substring tests, so "sha256withrsa" passes while
        // "SHA256RSA" fails the third check.
        if (!signAlgo.toUpperCase().trim().contains("RSA") && !signAlgo.toUpperCase().trim().contains("SM2")) {
            throw new SignetException("参数异常 : " + " :" + signAlgo);
        }
        if (!signAlgo.toUpperCase().trim().contains("SHA1") && !signAlgo.toUpperCase().trim().contains("SHA256") && !signAlgo.toUpperCase().trim().contains("SM3")) {
            throw new SignetException("参数异常 : " + " :" + signAlgo);
        }
        if (!signAlgo.toUpperCase().trim().contains("WITH")) {
            throw new SignetException("参数异常 : " + " :" + signAlgo);
        }

        byte[] ret;

        //可能会传反
        String[] signTypes;
        // Normalises a reversed name: "RSAwithSHA256" upper-cases to "RSAWITHSHA256", splits into
        // ["RSA","SHA256"] and becomes "SHA256WITHRSA". A name already in digest-first form keeps
        // its original case.
        if (signAlgo.toUpperCase().trim().startsWith("RSA") || signAlgo.toUpperCase().trim().startsWith("SM2")) {
            signTypes = signAlgo.toUpperCase().trim().split("WITH");
            signAlgo = signTypes[1] + "WITH" + signTypes[0];
        }

        // The certificate field is chosen by algorithm only; signData always uses the sign
        // certificate, never the auth one.
        String signCert = UserInfoStore.getInstance(context).getField(userId,signAlgo.toUpperCase().trim().contains("RSA") ? "_RSA_SIGN_CERT" : "_SM2_SIGN_CERT") ;
        // This same field name selects the stored random value that calcKey mixes into the seed.
        String keyType = signAlgo.toUpperCase().trim().contains("RSA") ? "_RSA_SIGN_RANDOM" : "_SM2_SIGN_RANDOM";

        byte[] baseData = StringUtils.decode(data);
        try {
            byte[] signCertBytes = EncodeUtil.base64Decode(signCert);
            CertificateFactory certFactory= CertificateFactory.getInstance("X.509");

            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signCertBytes));


            PublicKey publicKey=cert.getPublicKey();

            byte[] seedBytes;
            // calcKey does not check the password; a wrong password just yields a different seed,
            // so the error only shows up when the signature is verified.
            seedBytes = calcKey(context,userId,password,keyType);

            // Only the trailing 20 bytes (SHA1) or 32 bytes (SHA256/SM3) of the decoded data are
            // used as the digest, and any leading bytes are ignored. Input shorter than that makes
            // arraycopy throw, which is rewrapped below.
            byte[] digest=null;
            if(signAlgo.toUpperCase().trim().contains("SHA1")){
                digest=new byte[20];
                System.arraycopy(baseData,baseData.length-20,digest,0,20);
            }else if(signAlgo.toUpperCase().trim().contains("SHA256") || signAlgo.toUpperCase().trim().contains("SM3")){
                digest=new byte[32];
                System.arraycopy(baseData,baseData.length-32,digest,0,32);
            }
            // The algorithm is passed in lower case, for example "sha256withrsa".
            ret= ASymUtil.semSign(signAlgo.toLowerCase().trim(), seedBytes, publicKey.getEncoded(),digest);

        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }

        return ret;
    }

    /**
     * @param context 上下文
     * @param params  签名参数（摘要值必填）
     * @param signAlgo 算法
     * @param signType 签名类型
     * @param hashType 哈希值类型
     * @param userId 用户标识
     * @param password 口令
     * @return 返回封装后签名值
     * @throws SignetException 异常
     */
    public static List<SignDataInfos> signBatch(Context context, List<SignDataInfos> params, String signAlgo, String signType, String hashType, String userId, String password) throws SignetException {

        if (!signAlgo.toUpperCase().trim().contains("RSA") && !signAlgo.toUpperCase().trim().contains("SM2")) {
            throw new SignetException("参数异常 : " + " :" + signAlgo);
        }

        if (!signAlgo.toUpperCase().trim().contains("SHA1") && !signAlgo.toUpperCase().trim().contains("SHA256") && !signAlgo.toUpperCase().trim().contains("SM3")) {
            throw new SignetException("参数异常 : " + " :" + signAlgo);
        }

        if (!signAlgo.toUpperCase().trim().contains("WITH")) {
            throw new SignetException("参数异常 : " + " :" + signAlgo);
        }



        // Same reordering as in signData, so "SM2WITHSM3" becomes "SM3WITHSM2".
        String[] signTypes;
        if (signAlgo.toUpperCase().trim().startsWith("RSA") || signAlgo.toUpperCase().trim().startsWith("SM2")) {
            signTypes = signAlgo.toUpperCase().trim().split("WITH");
            signAlgo = signTypes[1] + "WITH" + signTypes[0];
        }
        try {


            // signType "AUTH" (any case) selects the auth certificate and random field, and any
            // other value selects the sign pair.
            String keyType = "";
            String certKey = "";
            if (signAlgo.toUpperCase().trim().contains("RSA")) {
                certKey = signType.equalsIgnoreCase("AUTH") ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT";
                keyType = signType.equalsIgnoreCase("AUTH") ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";
            } else if (signAlgo.toUpperCase().trim().contains("SM2")) {
                certKey = signType.equalsIgnoreCase("AUTH") ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT";
                keyType = signType.equalsIgnoreCase("AUTH") ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";
            }
            // The certificate string is read once and reused for every item in the batch.
            String cert = UserInfoStore.getInstance(context).getField(userId,certKey);


            // Items are updated in place through setSignature, and the same list object is
            // returned.
            for (int i = 0; i < params.size(); i++) {
                SignDataInfos signContentModel = params.get(i);
                int keyLen = KEY_LENGTH;
                byte[] randomBytes;
                byte[] baseData;

                byte[] hash;
                randomBytes = SymKeyUtil.GenRandomKey(keyLen);


                // With "CLEAR_DATA" the raw data is hashed here; any other hashType means getData
                // already holds the digest.
                if (hashType.equalsIgnoreCase("CLEAR_DATA")) {

                    randomBytes = SymKeyUtil.GenRandomKey(keyLen);
                    if (signAlgo.toUpperCase().trim().contains("RSA")) {
                        // The hash name is derived by stripping text, for example "SHA1WITHRSA"
                        // becomes "SHA1".
                        hash = CipherUtil.hash(signAlgo.toUpperCase().trim().replace("WITH", "").replace("RSA", "").trim(), StringUtils.decode(signContentModel.getData()));
                    } else if (signAlgo.toUpperCase().trim().contains("SM2")) {
                        // SM2 hashing uses sm3ForSM2 with the certificate's public key, so the
                        // certificate is parsed through the MSSP provider for each item.
                        PublicKey mPublicKey = CertificateFactory.getInstance("X509", "MSSP").generateCertificate(new ByteArrayInputStream(StringUtils.decode(cert))).getPublicKey();
                        hash = SEMSM2Util.sm3ForSM2(mPublicKey, (StringUtils.decode(signContentModel.getData())));
                    }else{
                        hash =null;
                    }


                    baseData = hash;
                } else {
                    // Pre-hashed input is only decoded; its trailing bytes are cut to digest
                    // length in the RSA branch below.
                    baseData = StringUtils.decode(signContentModel.getData());
                }


                // The RSA branch parses the certificate and re-derives the seed for every item, so
                // a long batch repeats this work each time.
                if (signAlgo.toUpperCase().trim().contains("RSA")) {

                    byte[] signCertBytes = EncodeUtil.base64Decode(cert);
                    CertificateFactory certFactory= CertificateFactory.getInstance("X.509","MSSP");
                    X509Certificate certificate = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signCertBytes));


                    PublicKey publicKey=certificate.getPublicKey();

                    byte[] seedBytes;
                    seedBytes = calcKey(context,userId,password,keyType);


                    byte[] digest=null;

                    // A null baseData (from the CLEAR_DATA hash step) is reported with code
                    // 0x12200000 before arraycopy can fail.
                    if(signAlgo.toUpperCase().trim().contains("SHA1")){
                        digest=new byte[20];
                        if (baseData == null) {
                            throw new SignetException("0x12200000", "hash calculate error");
                        }
                        System.arraycopy(baseData,baseData.length-20,digest,0,20);
                    }else if(signAlgo.toUpperCase().trim().contains("SHA256")){
                        digest=new byte[32];
                        if (baseData == null) {
                            throw new SignetException("0x12200000", "hash calculate error");
                        }
                        System.arraycopy(baseData,baseData.length-32,digest,0,32);
                    }

                    byte[] s= ASymUtil.semSign(signAlgo.toLowerCase().trim(), seedBytes, publicKey.getEncoded(),digest);
                    // The RSA signature is stored base64-encoded.
                    signContentModel.setSignature(EncodeUtil.base64Encode(s));
                } else {
                    byte[] randomPoint = SEMSM2Util.calckG(randomBytes);

                    byte[] seedKey = calcKey(context,userId,password,keyType);
                    // Each SM2 item carries its own base64 sign parameter, which semsign2 combines
                    // with the seed and the hash.
                    byte[] data = EncodeUtil.base64Decode(signContentModel.getSignParame());
                    byte[][] signResult = SEMSM2Util.semsign2(data, seedKey, baseData);

                    EncodeUtil.base64Encode(seedKey);

                    // The three SM2 result parts are base64-encoded and joined by ";", giving text
                    // such as "A;B;C".
                    String signResultStr = EncodeUtil.base64Encode(signResult[0]) + ";" + EncodeUtil.base64Encode(signResult[1]) + ";" + EncodeUtil.base64Encode(signResult[2]);
                    signContentModel.setSignature(signResultStr);
                }

            }
            // Any exception in the loop aborts the whole batch, including items already signed,
            // and is rewrapped with its message only.
            return params;
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
    }



    /**
     * 生成证书申请参数
     *
     * @param context  上下文
     * @param otp 一次性口令
     * @param pin 口令
     * @param userId 用户名
     * @param resMap   结果封装
     * @param policy   安全策略
     * @throws SignetException 异常
     */
    public static void buildCertParam(Context context, String otp, String pin, String userId, Map<String, String> resMap, CertPolicy policy) throws SignetException {


        // The random PIN is created once per user (16 random bytes) and stored; buildCertRequest
        // uses the same field, so either method may create it first.
        String randomPin = UserInfoStore.getInstance(context).getField(userId,"_RANDOM_PIN");
        if (StringUtils.isEmpty(randomPin)) {
            randomPin = randomHex(16);
            UserInfoStore.getInstance(context).updateField(userId,"_RANDOM_PIN", randomPin);

        }

        // Unless the policy is USE_PIN, the stored random PIN replaces the caller's pin.
        // buildCertRequest applies the same rule, so both derive the same seed.
        if (!policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
            pin = randomPin;
        }

        // Algorithm policies other than RSA or SM2 leave resMap unchanged.
        if (policy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
            CertParamRsa certParamRsa = new CertParamRsa();

            String keyType = policy.getSignType().equalsIgnoreCase("AUTH") ? "_RSA_AUTH_RANDOM" : "_RSA_SIGN_RANDOM";


            // calcPwd stores a fresh random value under keyType, so repeating this call
            // invalidates any seed derived from the earlier value.
            certParamRsa.setEncPin(calcPwd(context,userId,keyType,otp,pin));

            // The parameter bean is serialised to JSON, encoded and stored under the policy id.
            resMap.put(policy.getId(), StringUtils.encode(JsonUtils.toJson(certParamRsa).getBytes()));

        } else if (policy.getAlgoPolicy().equalsIgnoreCase("SM2")) {
            CertParamSm2 certParamSm2 = new CertParamSm2();
            String keyType = policy.getSignType().equalsIgnoreCase("AUTH") ? "_SM2_AUTH_RANDOM" : "_SM2_SIGN_RANDOM";


            // The SM2 parameter point comes from a fresh 32-byte random scalar that is not stored.
            byte[] baseData = StringUtils.decode(randomHex(32));

            byte[] randomPoint = SEMSM2Util.calckG(baseData);
            certParamSm2.setSm2Parame(StringUtils.encode(randomPoint));

            certParamSm2.setSm2PubKey(calcPwd(context,userId,keyType,otp,pin));

            resMap.put(policy.getId(), StringUtils.encode(JsonUtils.toJson(certParamSm2).getBytes()));
        }
    }

    // 生成证书申请包
    public static void buildCertRequest(Context context, String userId, String pin, Map<String, String> reqMap, CertPolicy policy, Map<String, String> retMap) throws SignetException {
        // Same shared random PIN as buildCertParam, created here if missing.
        String randomPin = UserInfoStore.getInstance(context).getField(userId,"_RANDOM_PIN");
        if (StringUtils.isEmpty(randomPin)) {
            randomPin = randomHex(16);
            UserInfoStore.getInstance(context).updateField(userId,"_RANDOM_PIN", randomPin);
        }

        // This is the inverse form of the check in buildCertParam: USE_PIN uses the caller's pin,
        // and any other policy uses the random PIN.
        if (policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
            randomPin = pin;
        }

        if (policy.getAlgoPolicy().equalsIgnoreCase("RSA")) {
            RsaP10ParamBean rsaP10ParamBean = JsonUtils.fromJson((reqMap.get(policy.getId())), RsaP10ParamBean.class);

            // Here "SIGN" selects the sign random field, and any other signType selects the auth
            // one.
            String keyType = policy.getSignType().equalsIgnoreCase("SIGN") ? "_RSA_SIGN_RANDOM" : "_RSA_AUTH_RANDOM";

            // "TEXT" makes makeSignature SHA-1 hash the decoded TBS request before signing.
            String signedData = makeSignature(context, userId, keyType, randomPin, rsaP10ParamBean.getRsaSignAlg(), "TEXT", rsaP10ParamBean.getRsaTBSCertReq(), rsaP10ParamBean.getRsaServerSign(), rsaP10ParamBean.getRsaPubKey());

            String certP10 = packCertRequest(rsaP10ParamBean.getRsaSignAlg(), rsaP10ParamBean.getRsaTBSCertReq(), signedData);

            retMap.put(policy.getId(), certP10);

        } else if (policy.getAlgoPolicy().equalsIgnoreCase("SM2")) {
            Sm2P10ParamBean sm2P10ParamBean = JsonUtils.fromJson((reqMap.get(policy.getId())), Sm2P10ParamBean.class);

            String keyType = policy.getSignType().equalsIgnoreCase("SIGN") ? "_SM2_SIGN_RANDOM" : "_SM2_AUTH_RANDOM";
            // "SM2" contains no "RSA", so makeSignature takes its SM2 branch, and the server
            // signature is expected as three ";"-separated parts.
            String signedData = makeSignature(context, userId, keyType, randomPin, "SM2", "TEXT", sm2P10ParamBean.getSm2TBSCertReq(), sm2P10ParamBean.getSm2ServerSign(), sm2P10ParamBean.getSm2ServerPubKey());


            String certP10 = packCertRequest("SM2", sm2P10ParamBean.getSm2TBSCertReq(), signedData);

            retMap.put(policy.getId(), certP10);

        }
    }


    //计算口令密文
    private static String calcPwd(Context context,  String userId,  String keyType, String otp,  String pwd) throws SignetException {

        String imei = DeviceInfoHelper.getImei(context);

        byte[] keystoreBytes = imei.getBytes();

        // A non-empty KEY_SEED_RANDOM preference switches the seed to the imei plus the fixed
        // suffix. calcKey and initSm4Key apply the same rule, so all three must change together.
        boolean isGeneSeedRandom = StringUtils.isEmpty(ConfigStore.getDefaultPref(context,"KEY_SEED_RANDOM"));

        if (!isGeneSeedRandom) {
           keystoreBytes=(imei + "SIGNET_SDK2.1").getBytes();
        }




        // A new 32-byte random value is generated and saved under keyType before derivation;
        // calcKey later reads exactly this value.
        byte[] baseData = StringUtils.decode(randomHex(32));

        byte[] keystorePwdBuffer = pwd.getBytes();
        UserInfoStore.getInstance(context).updateField(userId,keyType, StringUtils.encode(baseData));

        // For RSA tempKey is the 20-byte SHA-1 of the concatenation, and for SM2 it is the public
        // key point computed from that hash.
        byte[] tempKey = deriveKey(keyType, keystoreBytes, baseData, keystorePwdBuffer);
        byte[] pwdCipher = null;

        // The derived value is encrypted with the OTP, and the result is what the certificate
        // parameters carry.
        if (keyType.contains("RSA")) {
            pwdCipher = otpEncrypt(otp, tempKey);
        }


        if (keyType.contains("SM2")) {
            byte[] publicKeyPoint = SEMSM2Util.generateSM2PublicKeyPoint(tempKey);
            pwdCipher = otpEncrypt(otp, publicKeyPoint);
        }

        return StringUtils.encode(pwdCipher);

    }

    // 拼接设备种子、随机数与口令后取SHA1摘要，SM2再换算为公钥点
    private static byte[] deriveKey(String keyType, byte[] keystoreBytes, byte[] randomBytes, byte[] pwdBytes) {
        // Concatenates seed, random value and password in that order; for example a 15-byte seed,
        // 32 random bytes and a 6-byte password give a 53-byte source.
        byte[] source = new byte[keystoreBytes.length + randomBytes.length + pwdBytes.length];
        System.arraycopy(keystoreBytes, 0, source, 0, keystoreBytes.length);
        System.arraycopy(randomBytes, 0, source, keystoreBytes.length, randomBytes.length);
        System.arraycopy(pwdBytes, 0, source, keystoreBytes.length + randomBytes.length, pwdBytes.length);
        // A keyType containing "RSA" is tested first; everything else, including SM2 types, goes
        // through the public-key-point branch. Identical inputs always give the same result, which
        // lets calcKey reproduce what calcPwd derived.
        return keyType.contains("RSA") ? CipherUtil.hash("SHA1", source)
                : SEMSM2Util.generateSM2PublicKeyPoint(CipherUtil.hash("SHA1", source));
    }

    /**
     * Any failure, including a null otp, is rethrown as a SignetException carrying the original
     * message.
     */
    private static byte[] otpEncrypt(String otp, byte[] calcKey) throws SignetException {
        byte[] keys;
        try {
            keys = SymKeyUtil.encryptByOTP(otp.getBytes(), calcKey);

        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }

        return keys;
    }

    private static String makeSignature(Context context, String userId, String keyType, String password, String signAlgo, String dataType, String data, String serverSign, String pubKey) throws SignetException {

        byte[] baseData;


        // "HASH" treats the decoded data as the digest; any other dataType hashes it with SHA-1.
        if (dataType.equalsIgnoreCase("HASH")) {
            baseData = StringUtils.decode(data);
        } else {
            baseData = CipherUtil.hash("SHA1", StringUtils.decode(data));
        }
        byte[] signData = null;
        // The test is case-sensitive, so signAlgo must contain upper-case "RSA" to take the RSA
        // path.
        if (signAlgo.contains("RSA")) {
            try {

                // The client computes its partial signature with the re-derived seed, and
                // combileRSASign merges it with the server's part and the public key.
                byte[] partA = ASymUtil.semSign(signAlgo, calcKey(context, userId, password, keyType), StringUtils.decode(pubKey), baseData);
                signData = ASymUtil.combileRSASign(partA, StringUtils.decode(serverSign), StringUtils.decode(pubKey));
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            }

        } else {
            // The three parts are passed as the bytes of each text segment, not decoded. Fewer
            // than three parts throw an index exception that is not wrapped in SignetException.
            String[] signs = serverSign.split(";");
            byte signR[] = signs[0].getBytes();
            byte signS[] = signs[1].getBytes();
            byte signX[] = signs[2].getBytes();

            byte[] seedKey = calcKey(context,userId,password,keyType);
            signData = SEMSM2Util.clientSemSign(signR, signS, signX, seedKey, StringUtils.decode(pubKey));
        }
        return StringUtils.encode(signData);

    }

    private static byte[] calcKey(Context context, String userId, String password, String keyType) throws SignetException {

        // Reads the random value saved by calcPwd for this key type; the derived seed only matches
        // if that value and the password are unchanged.
        String randomPwd = UserInfoStore.getInstance(context).getField(userId,keyType);
        String imei = DeviceInfoHelper.getImei(context);

        byte[] keystoreBytes = imei.getBytes();

        boolean isGeneSeedRandom = StringUtils.isEmpty(ConfigStore.getDefaultPref(context,"KEY_SEED_RANDOM"));

        if (!isGeneSeedRandom) {
            keystoreBytes = (imei + "SIGNET_SDK2.1").getBytes();
        }


        return  deriveKey(keyType, keystoreBytes, StringUtils.decode(randomPwd), password.getBytes());
    }

    private static String packCertRequest(String signAlgo, String tbsCertReq, String signResult) throws SignetException {

        byte[] certP10;
        try {
            if (signAlgo.contains("RSA")) {
                certP10 = ASymUtil.packCertReq(StringUtils.decode(tbsCertReq), StringUtils.decode(signResult));
            } else {
                certP10 = SEMSM2Util.packCertReq(StringUtils.decode(tbsCertReq), StringUtils.decode(signResult));
            }
        } catch (Exception e) {
            // Every packing failure is reported with the same generic message, and the original
            // cause is dropped.
            throw new SignetException("Client Cipher Error");
        }
        return StringUtils.encode(certP10);
    }


    public static String encryptSm4(Context context, String data) throws SignetException {
        // The key is derived on first use, even when the data turns out to be empty.
        if(sm4Key==null){
            initSm4Key(context);
        }

        // Empty input returns an empty string without encrypting, so "" round-trips through
        // decryptSm4 as "".
        if(StringUtils.isEmpty(data))
            return "";
        try {
            Cipher cipher = Cipher.getInstance(SM4_CBC_TRANSFORMATION, "MSSP");
            SecretKeySpec key = new SecretKeySpec(sm4Key, SM4_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(sm4Iv);

            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // The plaintext uses the platform default charset, matching the new String call in
            // decryptSm4.
            return StringUtils.encode(cipher.doFinal(data.getBytes()));
        }catch (Exception e){
            throw new SignetException(e.getMessage());
        }
    }


    public static String decryptSm4(Context context, String ciphertextBase64) throws SignetException {

        if(sm4Key==null){
            initSm4Key(context);
        }
        if(StringUtils.isEmpty(ciphertextBase64))
            return "";
        try {
            Cipher cipher = Cipher.getInstance(SM4_CBC_TRANSFORMATION,"MSSP");
            SecretKeySpec key = new SecretKeySpec(sm4Key, SM4_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(sm4Iv);

            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Decryption fails with a SignetException if the key, IV or padding do not match those
            // used by encryptSm4.
            byte[] decodedBytes = StringUtils.decode(ciphertextBase64);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes);
        }catch (Exception e){
            throw new SignetException(e.getMessage());
        }
    }


    private static void initSm4Key(Context context){
        // The key depends on the SEED_RANDOM config value and the imei string, so a change in
        // either after first use only takes effect once the process restarts.
        String random = ConfigStore.getConfig(context,"SEED_RANDOM");

        String imei=DeviceInfoHelper.getImei(context);
        boolean isGeneSeedRandom = StringUtils.isEmpty(ConfigStore.getDefaultPref(context,"KEY_SEED_RANDOM"));

        if (!isGeneSeedRandom) {
            imei = imei + "SIGNET_SDK2.1";
        }
        // The SHA-1 input is the seed, "#", then the config random. The 20-byte digest is cut to
        // its first 16 bytes, the SM4 key size.
        byte[] temp = CipherUtil.hash("SHA1", (imei + SEPARATOR + random).getBytes());
        sm4Key = new byte[16];
        System.arraycopy(temp, 0, sm4Key, 0, 16);
    }

    /**
     * 生成指定长度的随机数
     *
     * @param randomLen
     * @return
     */
    public static String randomHex(int randomLen) {
        // randomLen is a byte count passed to GenRandomKey, not a count of output characters; for
        // example randomHex(16) draws 16 random bytes before encoding.
        byte[] randomBytes = SymKeyUtil.GenRandomKey(randomLen);
        return StringUtils.encode(randomBytes);
    }
}
