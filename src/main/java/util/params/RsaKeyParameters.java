package util.params;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.RSAKeyParameters;

import util.crypto2.CipherParameters;

public class RsaKeyParameters extends RSAKeyParameters implements CipherParameters {

    public RsaKeyParameters(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        super(isPrivate, modulus, exponent);
    }
}
