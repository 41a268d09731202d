// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.clientalg.android;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.Store;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;

/** PKCS#7 (CMS) signed data and envelopes. Every method returns null (or false) on failure. */
public class ClientSecureAlg {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * SignedData over data, for the signer certificate, from a raw signature made over the data itself
     * (no signed attributes): SHA256withRSA for an RSA certificate, SM3withSM2 (DER) for an SM2 one.
     * attach != 0 puts the data inside; otherwise detached.
     */
    public static byte[] pkcs7BuildSignature(byte[] data, int dataLen, byte[] cert, int certLen, byte[] signature, int signatureLen, int attach, int flag) {
        try {
            Certificate c = Certificate.getInstance(copy(cert, certLen));
            boolean sm2 = isSm2(c.getSubjectPublicKeyInfo());
            AlgorithmIdentifier digestAlg = sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm3)
                    : new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
            AlgorithmIdentifier signAlg = sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3)
                    : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
            SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue())),
                    digestAlg, (ASN1Set) null, signAlg, new DEROctetString(copy(signature, signatureLen)), null);
            ContentInfo content = new ContentInfo(CMSObjectIdentifiers.data, attach != 0 ? new DEROctetString(copy(data, dataLen)) : null);
            SignedData signedData = new SignedData(new DERSet(digestAlg), content, new DERSet(c), null, new DERSet(signerInfo));
            return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded("DER");
        } catch (Exception e) {
            return null;
        }
    }

    /** true iff every signer of the SignedData verifies with its embedded certificate (data is used when detached). */
    public static boolean pkcs7DoVerify(byte[] signature, int signatureLen, byte[] data, int dataLen) {
        try {
            CMSSignedData signedData = new CMSSignedData(copy(signature, signatureLen));
            if (signedData.getSignedContent() == null) {
                signedData = new CMSSignedData(new CMSProcessableByteArray(copy(data, dataLen)), copy(signature, signatureLen));
            }
            Store<X509CertificateHolder> certs = signedData.getCertificates();
            Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
            if (signers.isEmpty()) {
                return false;
            }
            for (SignerInformation signer : signers) {
                @SuppressWarnings("unchecked")
                Iterator<X509CertificateHolder> it = certs.getMatches(signer.getSID()).iterator();
                if (!it.hasNext() || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(it.next()))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * EnvelopedData to the certificate: RSA -> content AES-128-CBC, key RSA PKCS#1 v1.5;
     * SM2 -> content SM4-CBC, key SM2 encryption (C1C3C2).
     */
    public static byte[] pkcs7EncryptEnvlope(byte[] cert, int certLen, byte[] data, int dataLen) {
        try {
            Certificate c = Certificate.getInstance(copy(cert, certLen));
            boolean sm2 = isSm2(c.getSubjectPublicKeyInfo());
            byte[] cek = new byte[16];
            byte[] iv = new byte[16];
            RANDOM.nextBytes(cek);
            RANDOM.nextBytes(iv);
            byte[] encryptedKey;
            ASN1ObjectIdentifier keyAlg;
            ASN1ObjectIdentifier contentAlg;
            if (sm2) {
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(c.getSubjectPublicKeyInfo()), RANDOM));
                encryptedKey = engine.processBlock(cek, 0, cek.length);
                keyAlg = GMObjectIdentifiers.sm2encrypt;
                contentAlg = GMObjectIdentifiers.sms4_cbc;
            } else {
                AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
                rsa.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(c.getSubjectPublicKeyInfo()), RANDOM));
                encryptedKey = rsa.processBlock(cek, 0, cek.length);
                keyAlg = PKCSObjectIdentifiers.rsaEncryption;
                contentAlg = NISTObjectIdentifiers.id_aes128_CBC;
            }
            byte[] encrypted = cbc(true, sm2, cek, iv, copy(data, dataLen));
            KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(
                    new RecipientIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue())),
                    new AlgorithmIdentifier(keyAlg, sm2 ? null : DERNull.INSTANCE), new DEROctetString(encryptedKey));
            EncryptedContentInfo eci = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                    new AlgorithmIdentifier(contentAlg, new DEROctetString(iv)), new DEROctetString(encrypted));
            EnvelopedData env = new EnvelopedData(null, new DERSet(new RecipientInfo(ktri)), eci, (ASN1Set) null);
            return new ContentInfo(CMSObjectIdentifiers.envelopedData, env).getEncoded("DER");
        } catch (Exception e) {
            return null;
        }
    }

    /** The encrypted content-encryption key of the envelope's recipient that matches the certificate. */
    public static byte[] pkcs7EnvelopeGetCsk(byte[] envelope, int envelopeLen, byte[] cert, int certLen) {
        try {
            Certificate c = Certificate.getInstance(copy(cert, certLen));
            EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(copy(envelope, envelopeLen)).getContent());
            for (int i = 0; i < env.getRecipientInfos().size(); i++) {
                ASN1Encodable info = RecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(i)).getInfo();
                if (info instanceof KeyTransRecipientInfo) {
                    KeyTransRecipientInfo ktri = (KeyTransRecipientInfo) info;
                    IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(ktri.getRecipientIdentifier().getId());
                    if (id.getName().equals(c.getIssuer()) && id.getSerialNumber().getValue().equals(c.getSerialNumber().getValue())) {
                        return ktri.getEncryptedKey().getOctets();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the envelope's content with the (recovered) content-encryption key. */
    public static byte[] pkcs7UseKeyDecryptEnvelope(byte[] envelope, int envelopeLen, byte[] key, int keyLen) {
        try {
            EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(copy(envelope, envelopeLen)).getContent());
            EncryptedContentInfo eci = env.getEncryptedContentInfo();
            AlgorithmIdentifier alg = eci.getContentEncryptionAlgorithm();
            byte[] iv = ASN1OctetString.getInstance(alg.getParameters()).getOctets();
            boolean sm2 = alg.getAlgorithm().equals(GMObjectIdentifiers.sms4_cbc);
            return cbc(false, sm2, copy(key, keyLen), iv, eci.getEncryptedContent().getOctets());
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isSm2(SubjectPublicKeyInfo info) {
        return info.getAlgorithm().getAlgorithm().equals(X9ObjectIdentifiers.id_ecPublicKey);
    }

    private static byte[] cbc(boolean encrypt, boolean sm4, byte[] key, byte[] iv, byte[] in) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(sm4 ? new SM4Engine() : AESEngine.newInstance()));
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    private static byte[] copy(byte[] b, int len) {
        if (b.length == len) {
            return b;
        }
        byte[] t = new byte[len];
        System.arraycopy(b, 0, t, 0, len);
        return t;
    }
}
