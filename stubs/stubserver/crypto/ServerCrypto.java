// Stands in for the crypto of BJCA's MSSP / sign server (not available): CA, server halves of the two-party
// RSA/SM2 signatures, keys the server holds itself. Plain Java over BouncyCastle; see /work/coord/crypto-api.md.
package stubserver.crypto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.GCMModeCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RSA: the server makes (n, e, d) and keeps d2 = d - d1 mod phi(n), d1 = SHA-256(client factor) as an integer
 * (the factor comes OTP-encrypted at activation); client m^d1 times server m^d2 = m^d.
 * SM2: the client sends P1 = d1^-1 G; the server keeps d2 and publishes P = d2^-1 P1 - G, so (1 + d)^-1 = d1 d2
 * and s = d1 d2 (k + r) - r is a standard SM2 signature under P.
 * Every co-signature is verified before it is returned: a factor from a wrong PIN gives null.
 */
public class ServerCrypto {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = SM2.getN();
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final SecureRandom random = new SecureRandom();
    private final KeyPair rsaCaKey;
    private final KeyPair sm2CaKey;
    private final X509CertificateHolder rsaCaCert;
    private final X509CertificateHolder sm2CaCert;
    // SM2 batch signing: signParame (Base64 of k2 G) -> k2
    private final Map<String, BigInteger> signParames = new ConcurrentHashMap<String, BigInteger>();

    public ServerCrypto() {
        try {
            rsaCaKey = newKeyPair("RSA");
            sm2CaKey = newKeyPair("SM2");
            X500Name rsaName = new X500Name("CN=MSSP Stub RSA Root CA,O=Stub,C=CN");
            X500Name sm2Name = new X500Name("CN=MSSP Stub SM2 Root CA,O=Stub,C=CN");
            rsaCaCert = build(rsaName, rsaName, SubjectPublicKeyInfo.getInstance(rsaCaKey.getPublic().getEncoded()), false);
            sm2CaCert = build(sm2Name, sm2Name, SubjectPublicKeyInfo.getInstance(sm2CaKey.getPublic().getEncoded()), true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getRsaCaCertB64() {
        return b64(encoded(rsaCaCert));
    }

    public String getSm2CaCertB64() {
        return b64(encoded(sm2CaCert));
    }

    /** The PIN encoding the client sends (encPin4Back, checkpin): Base64(SM3(UTF-8 pin)). */
    public static String encPin(String pin) {
        try {
            return b64(digest(new SM3Digest(), pin.getBytes("UTF-8")));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Server side of activation for one COORDINATION policy: decrypts the client's factor with the OTP,
     * makes the key and the P10 params. null when the OTP is wrong or the param is malformed.
     */
    public CoKey activate(String algoPolicy, String certParam, String otp, String subjectDn) {
        try {
            JsonObject param = JsonParser.parseString(new String(Base64.decode(certParam), "UTF-8")).getAsJsonObject();
            CoKey key = new CoKey();
            JsonObject out = new JsonObject();
            if (algoPolicy.equalsIgnoreCase("RSA")) {
                byte[] factor = decryptByOtp(otp, param.get("encPin").getAsString());
                if (factor == null) {
                    return null;
                }
                KeyPair kp = newKeyPair("RSA");
                RSAPrivateCrtKey priv = (RSAPrivateCrtKey) kp.getPrivate();
                BigInteger phi = priv.getPrimeP().subtract(BigInteger.ONE).multiply(priv.getPrimeQ().subtract(BigInteger.ONE));
                BigInteger d1 = new BigInteger(1, digest(new SHA256Digest(), factor));
                key.algo = "RSA";
                key.publicKey = kp.getPublic();
                key.n = priv.getModulus();
                key.e = priv.getPublicExponent();
                key.d2 = priv.getPrivateExponent().subtract(d1).mod(phi);
                byte[] tbs = tbs(subjectDn, kp.getPublic().getEncoded());
                BigInteger m = emsa(false, digest(new SHA1Digest(), tbs), key.n);
                out.addProperty("rsaSignAlg", "SHA1withRSA");
                out.addProperty("rsaTBSCertReq", b64(tbs));
                out.addProperty("rsaServerSign", b64(BigIntegers.asUnsignedByteArray(size(key.n), m.modPow(key.d2, key.n))));
                out.addProperty("rsaPubKey", b64(kp.getPublic().getEncoded()));
            } else {
                byte[] p1Bytes = decryptByOtp(otp, param.get("sm2PubKey").getAsString());
                if (p1Bytes == null) {
                    return null;
                }
                ECPoint p1 = SM2.getCurve().decodePoint(p1Bytes);
                BigInteger d2 = randomScalar();
                ECPoint p = p1.multiply(d2.modInverse(N)).subtract(SM2.getG()).normalize();
                byte[] spki = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1),
                        p.getEncoded(false)).getEncoded("DER");
                key.algo = "SM2";
                key.publicKey = KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(spki));
                key.d2 = d2;
                key.point = p;
                byte[] tbs = tbs(subjectDn, spki);
                BigInteger e = new BigInteger(1, sm3ForSm2(p, tbs));
                BigInteger k;
                BigInteger r;
                do {
                    k = randomScalar();
                    r = e.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(N);
                } while (r.signum() == 0);
                out.addProperty("sm2TBSCertReq", b64(tbs));
                out.addProperty("sm2ServerSign", b64(u32(r)) + ";" + b64(u32(d2.multiply(k).mod(N))) + ";" + b64(u32(d2.multiply(r).mod(N))));
                out.addProperty("sm2ServerPubKey", b64(spki));
            }
            key.p10Param = GSON.toJson(out);
            return key;
        } catch (Exception e) {
            return null;
        }
    }

    /** Issues a certificate from a PKCS#10 (co-signed or soft); null when its signature does not verify. */
    public String issueCert(String p10B64) {
        try {
            PKCS10CertificationRequest req = new PKCS10CertificationRequest(Base64.decode(p10B64));
            if (!req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(req.getSubjectPublicKeyInfo()))) {
                return null;
            }
            boolean sm2 = req.getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm().equals(X9ObjectIdentifiers.id_ecPublicKey);
            return b64(encoded(build(sm2 ? sm2CaCert.getSubject() : rsaCaCert.getSubject(), req.getSubject(), req.getSubjectPublicKeyInfo(), sm2)));
        } catch (Exception e) {
            return null;
        }
    }

    /** A fresh SM2 batch-signing parameter (Base64 of the server point k2 G) for one SignDataInfos item. */
    public String newSignParame() {
        BigInteger k2 = randomScalar();
        String signParame = b64(SM2.getG().multiply(k2).normalize().getEncoded(false));
        signParames.put(signParame, k2);
        return signParame;
    }

    /**
     * Finishes a co-signature: Base64 of the final standard signature (RSA PKCS#1 v1.5 bytes, SM2 DER {r,s}),
     * or null when it does not verify with the key's public key (wrong PIN).
     * dataType "CLEAR_DATA": dataB64 is the data; otherwise it is the hash (RSA: its last 20/32 bytes).
     * clientSignature: RSA Base64 of m^d1; SM2 batch "b64(r);b64(s2);b64(s3)" (with signParame); SM2 document Base64 of r || t.
     */
    public String coSign(CoKey key, String algo, String dataType, String dataB64, String clientSignature, String signParame) {
        try {
            byte[] data = Base64.decode(dataB64);
            boolean clear = "CLEAR_DATA".equalsIgnoreCase(dataType);
            if (key.algo.equals("RSA")) {
                boolean sha256 = algo.toUpperCase().contains("SHA256");
                byte[] hash;
                if (clear) {
                    hash = sha256 ? digest(new SHA256Digest(), data) : digest(new SHA1Digest(), data);
                } else {
                    hash = new byte[sha256 ? 32 : 20];
                    System.arraycopy(data, data.length - hash.length, hash, 0, hash.length);
                }
                BigInteger m = emsa(sha256, hash, key.n);
                BigInteger s = new BigInteger(1, Base64.decode(clientSignature)).multiply(m.modPow(key.d2, key.n)).mod(key.n);
                if (!s.modPow(key.e, key.n).equals(m)) {
                    return null;
                }
                return b64(BigIntegers.asUnsignedByteArray(size(key.n), s));
            }
            byte[] e = clear ? sm3ForSm2(key.point, data) : data;
            BigInteger r;
            BigInteger s;
            if (clientSignature.contains(";")) {
                String[] parts = clientSignature.split(";");
                BigInteger k2 = signParames.get(signParame);
                if (k2 == null) {
                    return null;
                }
                r = new BigInteger(1, Base64.decode(parts[0]));
                BigInteger s2 = new BigInteger(1, Base64.decode(parts[1]));
                BigInteger s3 = new BigInteger(1, Base64.decode(parts[2]));
                s = key.d2.multiply(k2.multiply(s2).add(s3)).subtract(r).mod(N);
            } else {
                byte[] rt = Base64.decode(clientSignature);
                r = new BigInteger(1, java.util.Arrays.copyOfRange(rt, 0, 32));
                BigInteger t = new BigInteger(1, java.util.Arrays.copyOfRange(rt, 32, 64));
                s = key.d2.multiply(t).subtract(r).mod(N);
            }
            if (!sm2Verify(key.point, e, r, s)) {
                return null;
            }
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            return b64(new DERSequence(v).getEncoded("DER"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The hash a client signs for data: SHA-1/SHA-256 (RSA, by algo) or SM2 e = SM3(Z_A || data). */
    public byte[] hash(CoKey key, String algo, byte[] data) {
        if (key.algo.equals("RSA")) {
            return algo.toUpperCase().contains("SHA256") ? digest(new SHA256Digest(), data) : digest(new SHA1Digest(), data);
        }
        return sm3ForSm2(key.point, data);
    }

    /** A key pair the server holds, with a certificate from the CA. algo "RSA" or "SM2". */
    public HeldKey newHeldKey(String algo, String subjectDn) {
        try {
            boolean sm2 = algo.toUpperCase().contains("SM2");
            HeldKey hk = new HeldKey();
            hk.algo = sm2 ? "SM2" : "RSA";
            hk.keyPair = newKeyPair(hk.algo);
            X509CertificateHolder cert = build(sm2 ? sm2CaCert.getSubject() : rsaCaCert.getSubject(), new X500Name(subjectDn),
                    SubjectPublicKeyInfo.getInstance(hk.keyPair.getPublic().getEncoded()), sm2);
            hk.certB64 = b64(encoded(cert));
            hk.serial = cert.getSerialNumber().toString(16);
            return hk;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** autoSign: Base64 standard signature over the data, SHA256withRSA or SM3withSM2 (DER); null on failure. */
    public String sign(HeldKey hk, byte[] data) {
        try {
            Signature signature = Signature.getInstance(hk.algo.equals("SM2") ? "SM3withSM2" : "SHA256withRSA", BC);
            signature.initSign(hk.keyPair.getPrivate());
            signature.update(data);
            return b64(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }

    /** decData: the content-encryption key (Base64) from the encrypted key taken from an envelope; null on failure. */
    public String decryptCsk(HeldKey hk, String encDataB64) {
        try {
            byte[] enc = Base64.decode(encDataB64);
            if (hk.algo.equals("SM2")) {
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(false, PrivateKeyFactory.createKey(hk.keyPair.getPrivate().getEncoded()));
                return b64(engine.processBlock(enc, 0, enc.length));
            }
            AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
            rsa.init(false, PrivateKeyFactory.createKey(hk.keyPair.getPrivate().getEncoded()));
            return b64(rsa.processBlock(enc, 0, enc.length));
        } catch (Exception e) {
            return null;
        }
    }

    // ---- helpers ----

    private KeyPair newKeyPair(String algo) throws Exception {
        if (algo.equals("SM2")) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
            g.initialize(new ECGenParameterSpec("sm2p256v1"), random);
            return g.generateKeyPair();
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", BC);
        g.initialize(2048, random);
        return g.generateKeyPair();
    }

    private X509CertificateHolder build(X500Name issuer, X500Name subject, SubjectPublicKeyInfo spki, boolean sm2) throws Exception {
        Date from = new Date(System.currentTimeMillis() - 3600000L);
        Date to = new Date(System.currentTimeMillis() + 5L * 365 * 24 * 3600000L);
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuer, new BigInteger(63, random).add(BigInteger.ONE), from, to, subject, spki);
        KeyPair ca = sm2 ? sm2CaKey : rsaCaKey;
        return builder.build(new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA").setProvider(BC).build(ca.getPrivate()));
    }

    private static byte[] tbs(String subjectDn, byte[] spki) throws Exception {
        return new CertificationRequestInfo(new X500Name(subjectDn), SubjectPublicKeyInfo.getInstance(spki), new DERSet()).getEncoded("DER");
    }

    private static byte[] decryptByOtp(String otp, String b64) {
        try {
            byte[] in = Base64.decode(b64);
            byte[] key = new byte[16];
            System.arraycopy(digest(new SM3Digest(), otp.getBytes()), 0, key, 0, 16);
            GCMModeCipher gcm = GCMBlockCipher.newInstance(new SM4Engine());
            gcm.init(false, new AEADParameters(new KeyParameter(key), 128, java.util.Arrays.copyOfRange(in, 0, 12)));
            byte[] out = new byte[gcm.getOutputSize(in.length - 12)];
            int n = gcm.processBytes(in, 12, in.length - 12, out, 0);
            n += gcm.doFinal(out, n);
            return java.util.Arrays.copyOf(out, n);
        } catch (Exception e) {
            return null;
        }
    }

    // EMSA-PKCS1-v1_5 over the DigestInfo of the hash
    private static BigInteger emsa(boolean sha256, byte[] hash, BigInteger n) throws Exception {
        AlgorithmIdentifier alg = new AlgorithmIdentifier(sha256 ? NISTObjectIdentifiers.id_sha256 : OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
        byte[] digestInfo = new DigestInfo(alg, hash).getEncoded("DER");
        byte[] em = new byte[size(n)];
        em[1] = 0x01;
        for (int i = 2; i < em.length - digestInfo.length - 1; i++) {
            em[i] = (byte) 0xFF;
        }
        System.arraycopy(digestInfo, 0, em, em.length - digestInfo.length, digestInfo.length);
        return new BigInteger(1, em);
    }

    private static byte[] sm3ForSm2(ECPoint point, byte[] data) {
        ECPoint p = point.normalize();
        ECPoint g = SM2.getG().normalize();
        SM3Digest z = new SM3Digest();
        z.update((byte) (DEFAULT_ID.length * 8 >> 8));
        z.update((byte) (DEFAULT_ID.length * 8));
        z.update(DEFAULT_ID, 0, DEFAULT_ID.length);
        BigInteger[] values = {SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                g.getAffineXCoord().toBigInteger(), g.getAffineYCoord().toBigInteger(),
                p.getAffineXCoord().toBigInteger(), p.getAffineYCoord().toBigInteger()};
        for (BigInteger v : values) {
            z.update(u32(v), 0, 32);
        }
        byte[] za = new byte[32];
        z.doFinal(za, 0);
        SM3Digest e = new SM3Digest();
        e.update(za, 0, 32);
        e.update(data, 0, data.length);
        byte[] out = new byte[32];
        e.doFinal(out, 0);
        return out;
    }

    private static boolean sm2Verify(ECPoint p, byte[] e, BigInteger r, BigInteger s) {
        BigInteger t = r.add(s).mod(N);
        if (r.signum() == 0 || s.signum() == 0 || t.signum() == 0) {
            return false;
        }
        ECPoint x = SM2.getG().multiply(s).add(p.multiply(t)).normalize();
        return new BigInteger(1, e).add(x.getAffineXCoord().toBigInteger()).mod(N).equals(r);
    }

    private BigInteger randomScalar() {
        return BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), random);
    }

    private static byte[] digest(Digest d, byte[] data) {
        d.update(data, 0, data.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    private static int size(BigInteger n) {
        return (n.bitLength() + 7) / 8;
    }

    private static byte[] u32(BigInteger v) {
        return BigIntegers.asUnsignedByteArray(32, v);
    }

    private static byte[] encoded(X509CertificateHolder cert) {
        try {
            return cert.getEncoded();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.toBase64String(b);
    }
}
