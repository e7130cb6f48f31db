package util.asn1;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** The contents of one value: a stream that ends after a given length. */
public class ByteSource extends InputStream {

    private final InputStream in;
    private int remaining;

    ByteSource(InputStream in, int length) {
        this.in = in;
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        remaining--;
        return b;
    }

    byte[] readContents() throws IOException {
        byte[] contents = new byte[remaining];
        new DataInputStream(in).readFully(contents);
        remaining = 0;
        return contents;
    }
}
