package util.params;

import org.bouncycastle.crypto.params.ParametersWithIV;

import util.crypto2.CipherParameters;

/** Cipher parameters together with an IV. */
public class KeyParameter2 extends ParametersWithIV implements CipherParameters {

    public KeyParameter2(CipherParameters parameters, byte[] iv) {
        super(parameters, iv);
    }

    public byte[] getIv() {
        return getIV();
    }

    @Override
    public CipherParameters getParameters() {
        return (CipherParameters) super.getParameters();
    }
}
