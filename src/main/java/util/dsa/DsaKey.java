package util.dsa;

import util.crypto2.CipherParameters;

public abstract class DsaKey implements CipherParameters {

    private final DsaDomain domain;

    protected DsaKey(DsaDomain domain) {
        this.domain = domain;
    }

    public DsaDomain getDomain() {
        return domain;
    }
}
