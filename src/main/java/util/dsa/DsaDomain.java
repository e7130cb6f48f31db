package util.dsa;

import java.math.BigInteger;

/** DSA domain parameters: modulus p, order q and generator g. */
public class DsaDomain {

    private final BigInteger modulus;
    private final BigInteger order;
    private final BigInteger generator;

    public DsaDomain(BigInteger modulus, BigInteger order, BigInteger generator) {
        this.modulus = modulus;
        this.order = order;
        this.generator = generator;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getOrder() {
        return order;
    }

    public BigInteger getGenerator() {
        return generator;
    }
}
