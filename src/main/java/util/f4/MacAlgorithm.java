package util.f4;

import org.bouncycastle.crypto.Digest;

/** An HMAC pseudo-random function named by its digest. */
public class MacAlgorithm {

    private final Digest digest;

    public MacAlgorithm(Digest digest) {
        this.digest = digest;
    }

    public Digest getDigest() {
        return digest;
    }

    public int getMacSize() {
        return digest.getDigestSize();
    }
}
