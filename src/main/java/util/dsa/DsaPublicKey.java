package util.dsa;

import java.math.BigInteger;

public class DsaPublicKey extends DsaKey {

    private final BigInteger publicValue;

    public DsaPublicKey(BigInteger publicValue, DsaDomain domain) {
        super(domain);
        this.publicValue = publicValue;
    }

    public BigInteger getPublicValue() {
        return publicValue;
    }
}
