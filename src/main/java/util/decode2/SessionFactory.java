package util.decode2;

import java.util.Map;
import util.protocol.ProtocolMessage;
import util.support.CodedException;

public interface SessionFactory {
    ProtocolMessage open(String sessionId, byte[] token) throws CodedException;

    void fail(CodedException t);

    void configure(ProtocolMessage processor, Map<String, String> options);
}
