package util.entry;

import java.util.Set;

import util.packet.CipherPacket;
import util.protocol.ProtocolHandler;
import util.version.ProtocolDescriptor;

/**
 * The SDK's secure storage: opening entries, their status and provisioning new ones.
 */
public interface StorageApi {

    <ResultT extends Entry> ResultT request(String key, byte[] memo);

    Entry.Status getStatus(String key);

    Set<String> getEntries();

    void dispatch(String memo, ProtocolDescriptor descriptor, CipherPacket packet,
                  ProtocolHandler.Listener listener);
}
