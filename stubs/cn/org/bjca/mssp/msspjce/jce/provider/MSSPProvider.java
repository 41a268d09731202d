// Stands in for BJCA's client crypto library (cn.org.bjca.mssp, not available): a thin layer over BouncyCastle written from the callers.
package cn.org.bjca.mssp.msspjce.jce.provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Map;

/**
 * The JCA provider "MSSP": every service of BouncyCastle under this name, plus the SM2 names the callers use
 * (KeyPairGenerator/KeyFactory "SM2", Signature "SM2" = SM3withSM2).
 */
public class MSSPProvider extends Provider {

    public MSSPProvider() {
        super("MSSP", 1.0, "MSSP provider (BouncyCastle)");
        BouncyCastleProvider bc = new BouncyCastleProvider();
        for (Map.Entry<Object, Object> entry : new ArrayList<Map.Entry<Object, Object>>(bc.entrySet())) {
            put(entry.getKey(), entry.getValue());
        }
        put("KeyPairGenerator.SM2", SM2KeyPairGenerator.class.getName());
        put("KeyFactory.SM2", "org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi$EC");
        put("Alg.Alias.Signature.SM2", "SM3WITHSM2");
    }

    /** EC key pairs on the curve sm2p256v1, whatever size the caller asks for. */
    public static class SM2KeyPairGenerator extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi.EC {

        public SM2KeyPairGenerator() {
            initialize(256, new SecureRandom());
        }

        @Override
        public void initialize(int strength, SecureRandom random) {
            try {
                super.initialize(new ECGenParameterSpec("sm2p256v1"), random);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                super.initialize(params, random);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
