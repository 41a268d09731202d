/*
 * Creates RSA or SM2 key pairs and the PKCS#10 certificate requests built from them, keeps each
 * private key in UserInfoStore encrypted under a key derived from a caller-supplied wrap key, and
 * later signs data with that stored key. It also reads a certificate's subject into a map and
 * builds PKCS#1 v1.5 DigestInfo and padding blocks. storeEncryptedKey and loadDecryptedKey share
 * the same key derivation and IV, so a key is only recoverable with the same wrapKey, userId and
 * columnName it was stored with.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.EncodeUtil;
import cn.org.bjca.mssp.msspjce.asn1.ASN1Sequence;
import cn.org.bjca.mssp.msspjce.asn1.DERBitString;
import cn.org.bjca.mssp.msspjce.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequest;
import cn.org.bjca.mssp.msspjce.asn1.pkcs.CertificationRequestInfo;
import cn.org.bjca.mssp.msspjce.asn1.x500.X500Name;
import cn.org.bjca.mssp.msspjce.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.mssp.msspjce.asn1.x509.SubjectPublicKeyInfo;
import cn.org.bjca.mssp.msspjce.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.storage.UserInfoStore;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CertificateHelper {

    /**
     * 根据证书解析获得证书Subject
     *
     * @param cert
     * @return map
     */
    public static HashMap<String, String> parseSubjectDn(String cert) {
        // Decodes the text with StringUtils.decode, parses it as X.509 and splits the subject DN
        // into name/value pairs; a later duplicate name overwrites an earlier one.
        X509Certificate x509Certificate = null;
        HashMap<String, String> subjectMap = new HashMap<String, String>();
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bis = new ByteArrayInputStream(StringUtils.decode(cert));
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(bis);
        } catch (CertificateException e) {
            e.printStackTrace();
            // Any certificate parsing failure yields an empty map rather than an exception.
            return subjectMap;
        }

        String subjectDN = x509Certificate.getSubjectDN().getName();
        // For example "CN=test, O=org" splits into "CN=test" and " O=org", giving keys "CN" and
        // "O" (keys are trimmed, values are not).
        String[] splitDn = subjectDN.split(",");
        for (int i = 0; i < splitDn.length; i++) {
            String[] subject = splitDn[i].split("=");
            // A part with no '=' is kept with an empty value; with more than one '=', only the
            // text between the first and second '=' is kept.
            if (subject.length == 1) {
                subjectMap.put(subject[0].trim(), "");
            } else {
                subjectMap.put(subject[0].trim(), subject[1]);
            }
        }

        return subjectMap;
    }

    // 生成CSR
    public static String generateRsaCsr(Context mContext,
                                        String subjectDn,
                                        int keyLength,
                                        String userId,
                                        String columnName,
                                        String wrapKey) throws Exception {

        // Generates an RSA pair of keyLength bits, saves the encrypted private key, then returns
        // the encoded DER of a request signed by that same key.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(keyLength);
        KeyPair keyPair = keyGen.genKeyPair();
        PublicKey pubKey = keyPair.getPublic();
        PrivateKey privKey = keyPair.getPrivate();
        SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(pubKey.getEncoded()));
        String encodedPrivKey = StringUtils.encode(privKey.getEncoded());
        // The key is persisted before the request is built, so it stays stored even if signing
        // below throws.
        storeEncryptedKey(mContext, wrapKey, userId, encodedPrivKey, columnName);

        // Passing null leaves the request without attributes; subjectDn must be a DN string
        // X500Name can parse.
        CertificationRequestInfo csrInfo = new CertificationRequestInfo(new X500Name(subjectDn), publicKeyInfo, null);

        byte[] request = csrInfo.getEncoded();
        // The signature covers the DER-encoded request info, and the algorithm identifier set
        // below must name the same algorithm.
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(privKey);
        sig.update(request);
        byte[] signature = sig.sign();
        CertificationRequest csr = new CertificationRequest(
                csrInfo, new AlgorithmIdentifier(OIWObjectIdentifiers.sha1WithRSA), new DERBitString(signature));

        return StringUtils.encode(csr.getEncoded());
    }

    public static String generateSm2Csr(Context mContext,
                                        String subjectDn,
                                        int keyLength,
                                        String userId,
                                        String columnName,
                                        String wrapKey) throws Exception {
        // Same flow as the RSA request, but the key pair comes from the MSSP provider and is SM2
        // of keyLength bits.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("SM2", "MSSP");
        keyGen.initialize(keyLength);
        KeyPair keyPair = keyGen.genKeyPair();

        PublicKey pubKey = keyPair.getPublic();
        PrivateKey privKey = keyPair.getPrivate();

        String encodedPrivKey = StringUtils.encode(privKey.getEncoded());
        // 加密存储私钥
        storeEncryptedKey(mContext, wrapKey, userId, encodedPrivKey, columnName);

        SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(pubKey.getEncoded()));


        CertificationRequestInfo csrInfo = new CertificationRequestInfo(new X500Name(subjectDn), publicKeyInfo, null);

        byte[] request = csrInfo.getEncoded();
        // No provider is named here, so the first registered provider that offers "SM2" signing is
        // used.
        Signature sig = Signature.getInstance("SM2");
        sig.initSign(privKey);
        sig.update(request);
        byte[] signature = sig.sign();
        CertificationRequest csr = new CertificationRequest(
                csrInfo, new AlgorithmIdentifier(X9ObjectIdentifiers.sm2_with_SM3), new DERBitString(signature));

        return StringUtils.encode(csr.getEncoded());

    }
    /**
     * 生成PKCS#1-v1.5-DigestInfo
     *
     * @param hashAlg   Hash算法
     * @param hash      hash值
     * @return HashAlg==sha1 ——> sha1Prefix + hash
     * HashAlg==sha256 ——> sha256Prefix + hash
     */
    public static byte[] buildDigestInfo(String hashAlg, byte[] hash) {
        // Prepends the fixed DER prefix for the named hash; input that already has the full
        // DigestInfo length is returned unchanged.
        byte[] digestInfo = null;
        if (hashAlg.equalsIgnoreCase("sha1")) {
            if (hash.length == 20) {
                // The first 15 prefix bytes plus the 20 hash bytes fill the 35-byte result.
                byte[] sha1Prefix = EncodeUtil.bigInteger2ByteArray(new BigInteger("3021300906052b0e03021a05000414", 16));
                digestInfo = new byte[35];
                System.arraycopy(sha1Prefix, 0, digestInfo, 0, 15);
                System.arraycopy(hash, 0, digestInfo, 15, 20);
            } else if (hash.length == 35) {
                return hash;
            } else {
                throw new RuntimeException("hash length error,length=" + hash.length);
            }
        } else if (hashAlg.equalsIgnoreCase("sha256")) {
            if (hash.length == 32) {
                // SHA-256: 19 prefix bytes plus 32 hash bytes give 51; a 51-byte input is returned
                // as is.
                byte[] sha256Prefix = EncodeUtil.bigInteger2ByteArray(new BigInteger("3031300d060960864801650304020105000420", 16));
                digestInfo = new byte[51];
                System.arraycopy(sha256Prefix, 0, digestInfo, 0, 19);
                System.arraycopy(hash, 0, digestInfo, 19, 32);
            } else if (hash.length == 51) {
                return hash;
            } else {
                throw new RuntimeException("hash length error,length=" + hash.length);
            }
        } else {
            throw new RuntimeException("hash alg not support");
        }
        return digestInfo;
    }

    /**
     * PKCS1补齐
     *
     * @param dataToPad 明文
     * @param keyLen    密钥长度
     * @return 返回补齐后的字节数组
     */
    public static byte[] padPkcs1(byte[] dataToPad, int keyLen) {

        // Null or empty input returns null, not an exception.
        if (dataToPad == null || dataToPad.length == 0) {
            return null;
        }
        int dataLength = dataToPad.length;
        // Block length is the modulus byte length minus one, for example (2048 + 7) / 8 - 1 = 255,
        // so the block carries no leading zero byte.
        int keySize = (keyLen + 7) / 8;
        keySize = keySize - 1;
        if (dataLength >= keySize) {
            throw new RuntimeException("input data to padding too long,keysize=" + keySize + " , datalen=" + dataLength);
        }

        byte[] padData = new byte[keySize];

        padData[0] = 0x01;

        // For keySize 255 and 35 data bytes, bytes 1 to 218 become 0xFF and byte 219 becomes the
        // 0x00 separator; with keySize - 2 data bytes the loop writes no 0xFF.
        for (int i = 1; i != keySize - dataLength - 1; ++i) {
            padData[i] = (byte) 0xFF;
        }

        if (keySize - dataLength - 1 < keySize) {
            padData[keySize - dataLength - 1] = 0x00;
        }

        // The data is right-aligned, filling the last dataLength bytes (220 to 254 in the
        // example).
        System.arraycopy(dataToPad, 0, padData, keySize - dataLength, dataLength);

        return padData;
    }

    // 使用本地密钥进行做签名操作
    public static String signWithStoredKey(Context context,
                                           String signData,
                                           String signAlg,
                                           String signType,
                                           String wrapKey,
                                           String userId,
                                           String columnName) throws Exception {
        // The key type is the text after "with", for example "SHA256withRSA" gives "RSA" and
        // "SM3withSM2" gives "SM2"; signAlg without "with" throws ArrayIndexOutOfBoundsException.
        String type = signAlg.split("with")[1];
        KeyFactory keyFactory = KeyFactory.getInstance(type, "MSSP");
        // Decrypts the key saved by a CSR method, so userId, columnName and wrapKey must match the
        // values used then.
        String privKey = loadDecryptedKey(context, userId, columnName, wrapKey);
        PrivateKey priKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(StringUtils.decode(privKey)));
        Signature sig = Signature.getInstance(signAlg, "MSSP");
        sig.initSign(priKey);
        // The signature is over the UTF-8 bytes of signData, and the result is returned through
        // StringUtils.encode.
        sig.update(signData.getBytes("utf-8"));
        byte[] signed = sig.sign();
        return StringUtils.encode(signed);
    }


    // 内部方法
    private static void storeEncryptedKey(Context mContext,
                                          String wrapKey,
                                          String userId,
                                          String encodedPrivKey,
                                          String columnName) throws SignetException {
        try {

            // The cipher setup here must stay identical to loadDecryptedKey or stored keys cannot
            // be read back.
            String sm4Alg = "SM4/CBC/PKCS5Padding";
            byte[] keyIv = new byte[]{(byte) 0x0F, (byte) 0x0E, (byte) 0x0D, (byte) 0x0C, (byte) 0x0B, (byte) 0x0A, (byte) 0x09, (byte) 0x08,
                    (byte) 0x07, (byte) 0x06, (byte) 0x05, (byte) 0x04, (byte) 0x03, (byte) 0x02, (byte) 0x01, (byte) 0x00};
            // SHA-256 gives 32 bytes; the first 16 become the SM4 key.
            byte[] digestWrapKey = CipherUtil.hash("SHA256", StringUtils.decode(wrapKey));
            byte[] wrapKeyBytes = new byte[digestWrapKey.length / 2];
            System.arraycopy(digestWrapKey, 0, wrapKeyBytes, 0, wrapKeyBytes.length);
            Cipher cipher = Cipher.getInstance(sm4Alg, "MSSP");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(wrapKeyBytes, sm4Alg), new IvParameterSpec(keyIv));
            byte[] temp = cipher.doFinal(StringUtils.decode(encodedPrivKey));
            // The encoded ciphertext replaces the field named columnName for userId.
            UserInfoStore.getInstance(mContext).updateField(userId, columnName, StringUtils.encode(temp));
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a bad wrapKey encoding or a storage error, surfaces as
            // SignetException with the original message.
            throw new SignetException(e.getMessage());
        }
    }

    private static String loadDecryptedKey(Context mContext,
                                           String userId,
                                           String columnName,
                                           String wrapKey) throws SignetException {
        // Reverses storeEncryptedKey: same 16-byte key from the wrap key's SHA-256, same IV, then
        // decrypts the stored field.
        String ret = null;

        try {

            String sm4Alg = "SM4/CBC/PKCS5Padding";
            byte[] keyIv = new byte[]{(byte) 0x0F, (byte) 0x0E, (byte) 0x0D, (byte) 0x0C, (byte) 0x0B, (byte) 0x0A, (byte) 0x09, (byte) 0x08,
                    (byte) 0x07, (byte) 0x06, (byte) 0x05, (byte) 0x04, (byte) 0x03, (byte) 0x02, (byte) 0x01, (byte) 0x00};
            byte[] digestWrapKey = CipherUtil.hash("SHA256", StringUtils.decode(wrapKey));
            byte[] wrapKeyBytes = new byte[digestWrapKey.length / 2];
            System.arraycopy(digestWrapKey, 0, wrapKeyBytes, 0, wrapKeyBytes.length);
            String userKey = UserInfoStore.getInstance(mContext).getField(userId, columnName);

            Cipher cipher = Cipher.getInstance(sm4Alg, "MSSP");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrapKeyBytes, sm4Alg), new IvParameterSpec(keyIv));
            // If the wrap key differs from the one used to store the key, this step throws or
            // yields bytes that will not parse as a private key later.
            byte[] temp = cipher.doFinal(StringUtils.decode(userKey));
            ret = StringUtils.encode(temp);
        } catch (Exception e) {
            e.printStackTrace();
            // Like the store path, every failure is rethrown as SignetException.
            throw new SignetException(e.getMessage());
        }

        return ret;
    }
}
