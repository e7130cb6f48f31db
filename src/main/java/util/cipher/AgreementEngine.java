package util.cipher;

import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** Encrypts data to an EC public key through key agreement (ECIES, over BouncyCastle). */
public class AgreementEngine {

    public static AgreementEngine create() {
        return new AgreementEngine();
    }

    public byte[] agree(PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("ECIES", new BouncyCastleProvider());
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
