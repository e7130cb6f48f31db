package util.sig;

import java.math.BigInteger;

public class NoBlinding implements Blinding {
    static {
        BigInteger.valueOf(0L);
    }

    @Override
    public boolean isBlinded() {
        return false;
    }

}
