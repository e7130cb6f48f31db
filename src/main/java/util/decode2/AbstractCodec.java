package util.decode2;

import util.crypto6.Counter;
import util.crypto6.NativeReader;
import util.protocol.ProtocolMessage;

public abstract class AbstractCodec implements ProtocolMessage {
    protected NativeReader connection;

    protected Counter handler;
}
