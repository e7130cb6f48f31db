package util.crypto7;

import util.cipher3.ByteBlock;

/**
 * What a loader sends to the server: the protocol code, the input and output identifiers it keeps
 * for the answer, and the encrypted data.
 */
public class Envelope {

    private final int code;
    private final ByteBlock input;
    private final ByteBlock output;
    private final byte[] data;

    public Envelope(int code, ByteBlock input, ByteBlock output, byte[] data) {
        this.code = code;
        this.input = input;
        this.output = output;
        this.data = data;
    }

    public Envelope(int code, ByteBlock input, byte[] data) {
        this(code, input, null, data);
    }

    public int getCode() {
        return code;
    }

    public ByteBlock getInput() {
        return input;
    }

    public ByteBlock getOutput() {
        return output;
    }
}
