/*
 * Keeps a ChannelSource and a NativeHandle in public fields after passing both to
 * ByteCipher.requireAllNonNull. It also offers a static helper that wraps an int's low byte in a
 * one-element array, and an inner Session that groups a request, a handler and an attribute map.
 */
package util.crypto;

import java.util.HashMap;
import java.util.Map;

import util.cipher3.ByteCipher;
import util.crypto6.NativeHandle;
import util.crypto7.ChannelSource;
import util.protocol.ProtocolMessage;
import util.support.CodedException;

public class Codec {

    public Codec(ChannelSource input, NativeHandle inkey) {
        ByteCipher.requireAllNonNull(input, inkey);
        this.header = input;
        this.body = inkey;
    }

    /**
     * The cast keeps only the low 8 bits, so encodeByte(0x1FF) returns a single byte 0xFF, which
     * Java reads as -1.
     */
    public static byte[] encodeByte(int input) {
        byte[] single = new byte[] {(byte) input};

        return single;
    }

    public class Session {
        private Map<String, String> attributes = new HashMap<>();
        private CodedException request;
        private ProtocolMessage handler;

        public Session(CodedException request, ProtocolMessage handler,
                       Map<String, String> attributes) {
            this.request = request;
            this.handler = handler;
            this.attributes = attributes;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        public CodedException getRequest() {
            return request;
        }

        public ProtocolMessage getHandler() {
            return handler;
        }
    }

      public ChannelSource header;

     public NativeHandle body;

}
