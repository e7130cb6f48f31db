package util.crypto7;

import java.util.Map;

/**
 * A Result read from the server's JSON answer, with the key material and extra values it carried.
 */
public class SessionReply extends Result {

    private final byte[] encryptionKey;
    private final byte[] payload;
    private final byte[] nonce;
    private final byte[] header;
    private final Map<String, String> values;
    private final int cryptoType;

    public SessionReply(byte version, int keyLength, int periods, int limit, int nameLength,
                        byte[] secret, byte[] info, byte[] encryptionKey, byte[] payload, byte[] nonce,
                        byte[] header, Map<String, String> values, int cryptoType) {
        super(version, keyLength, periods, limit, nameLength, secret, info);
        this.encryptionKey = copy(encryptionKey);
        this.payload = copy(payload);
        this.nonce = copy(nonce);
        this.header = copy(header);
        this.values = values;
        this.cryptoType = cryptoType;
    }
}
