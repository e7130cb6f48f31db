package util.crypto;

/**
 * Stand-in for the crypto library's decryption result: a status and, when OK, the data.
 */
public final class DecryptResult {
    private final DecryptStatus status;
    private final byte[] data;

    DecryptResult(DecryptStatus status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public DecryptStatus getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
