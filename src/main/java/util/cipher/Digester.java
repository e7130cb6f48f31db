package util.cipher;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

import util.crypto5.CipherException;

/** SHA-256 digests, HMAC-SHA256 and PBKDF2-HMAC-SHA256 key derivation over byte passwords. */
public final class Digester {

    private Digester() {
    }

    public static byte[] hash(byte[] data) throws CipherException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new CipherException(e.toString(), 10501);
        }
    }

    public static byte[] hmac(byte[] key, int offset, int length, byte[] data) throws CipherException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, offset, length, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CipherException(e.toString(), 10501);
        }
    }

    public static byte[] deriveKey(byte[] password, byte[] salt, int iterations, int bits) {
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        generator.init(password, salt, iterations);
        return ((KeyParameter) generator.generateDerivedParameters(bits)).getKey();
    }
}
