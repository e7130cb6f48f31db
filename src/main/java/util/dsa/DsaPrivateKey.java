package util.dsa;

import java.math.BigInteger;

public class DsaPrivateKey extends DsaKey {

    private final BigInteger privateValue;

    public DsaPrivateKey(BigInteger privateValue, DsaDomain domain) {
        super(domain);
        this.privateValue = privateValue;
    }

    public BigInteger getPrivateValue() {
        return privateValue;
    }
}
