package util.keys;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * Builds RSA public keys from their unsigned big-endian parts.
 */
public final class PublicKeys {

    private PublicKeys() {
    }

    public static PublicKey create(byte[] exponent, byte[] modulus) throws GeneralSecurityException {
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent));
        return KeyFactory.getInstance("RSA").generatePublic(spec);
    }
}
