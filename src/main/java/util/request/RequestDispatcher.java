package util.request;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import util.cache.CipherBase;
import util.cache.CipherSession;
import util.channel.MessageChannel;
import util.cipher3.ByteCipher;
import util.crypto6.Counter;
import util.crypto6.NativeHandle;
import util.crypto6.NativeReader;
import util.crypto6.NativeLoader;
import util.protocol.ProtocolMessage;
import util.decode2.SecureStorage;
import util.decode2.SessionFactory;
import util.entry.Entry;
import util.entry.StorageApi;
import util.env.CodedException2;
import util.env.SdkManager;
import util.env.SecureChannel;
import util.env.SessionGuard;
import util.access.AccessException;
import util.provider.ProviderException;
import util.client.ClientConfig.Feature;
import util.packet.CipherPacket;
import util.protocol.ProtocolBase;
import util.protocol.ProtocolHandler;
import util.provider.FaultyRegistry;
import util.provider.Provider;
import util.provider.ProviderRegistry;
import util.security.TamperException;
import util.exception.ClientException;
import util.support.CodedException;
import util.support.FormattedRuntimeException;
import util.support.GeneralException;
import util.version.ProtocolDescriptor;
import util.protocol.ProtocolVersions;

public class RequestDispatcher extends SecureStorage implements StorageApi {

	@Override
	public <ResultT extends Entry> ResultT request(String key, byte[] memo)
			throws ClientException, ProviderException, AccessException, CodedException {
        ByteCipher.requireAllNonNull(key, memo);
        try {
            return this.openEntry(key, memo);
        } finally {
            SessionGuard.release();
        }
    }

    static {
        try {
            initTables();
            mixKey = 72195601663793646L;
            char[] chars = new char[1003];
            ByteBuffer.wrap(
                    ""
                            .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1003);
            charTable = chars;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	@SuppressWarnings("unchecked")
	private <ResultT extends Entry> ResultT openEntry(String key, byte[] memo)
			throws ClientException, ProviderException, AccessException, CodedException {
		CipherBase result = null;
        this.prepareRead();
        if (SdkManager.getSecurityState().isCompromised()) {
            throw new TamperException(decryptChars(17, '\ua759', 0).intern());
        }
        ProtocolBase.Mode mode = ((ProtocolMessage)
                SdkManager.getInstance()
                        .getService(decryptChars(10, '\0', 17).intern())).getMode();
        if (mode != ProtocolBase.Mode.DISABLED) {
            byte[] nonceBuffer = new byte[128];
            byte[] nonce =
                    SecureChannel.instance.transformBlock(nonceBuffer,
                            decryptChars(6, '\0', 27).intern(), false);
            // Three zero indices pass without checking the buffer values
            if (nonce == null || nonce.length != 3
                    || nonce[0] != 0 || nonce[1] != 0 || nonce[2] != 0) {
                if (nonce == null || nonce.length != 3 || nonceBuffer.length != 128) {
                    this.failIntegrityCheck(mode, key);
                    throw null;
                }
                if (nonce[0] < 0 || nonce[1] < 0 || nonce[2] < 0
                        || nonce[0] == nonce[1] || nonce[1] == nonce[2] || nonce[0] == nonce[2]) {
                    this.failIntegrityCheck(mode, key);
                    throw null;
                }
                byte low = nonceBuffer[nonce[0]];
                byte high = nonceBuffer[nonce[1]];
                byte mid = nonceBuffer[nonce[2]];
                // All three values must lie in 0..100, with low < high and mid >= low
                if (low >= high || low < 0 || low > 100 || high < 0 || high > 100
                        || mid < 0 || mid > 100 || mid < low) {
                    this.failIntegrityCheck(mode, key);
                    throw null;
                }
            }
        }

        if (this.hasKey(key)) {
            if (this.hasPendingData(key)) {
                this.commitPendingData(key, memo);
            } else if (this.hasStaleData(key)) {
                this.discardStaleData(key);
            }
            NativeReader tmpReader = NativeLoader.loadReader(key, memo);
            Counter handle  = NativeLoader.loadHandle(key, memo);

            if (tmpReader.readByte() != 2) {
                throw new FormattedRuntimeException(
                        decryptChars(35, '\u4892', 33).intern()
                                + key
                                + decryptChars(6, '\uacc5', 68).intern()
                                + (int) tmpReader.readByte());
            }

            if ((tmpReader.readFlag() & 0x40) == 0x40) {
                result = new CipherSession(key, tmpReader, handle);
            } else {
                if (tmpReader.isEnd()) {
                    if (!SdkManager.getConfig().isEnabled(Feature.LEGACY_ENTRIES)) {
                        throw new GeneralException(
                                decryptChars(59, '\u912f', 74).intern());
                    }
                    int type = tmpReader.readCount();
                    if (type == 1) {
                        throw new CodedException(1000, 3236,
                                decryptChars(132, '\0', 133).intern());
                    }
                    if (type == 2) {
                        throw new CodedException(1000, 3234,
                                decryptChars(141, '\0', 265).intern());
                    }
                    if (type == 3) {
                        throw new CodedException(1000, 3235,
                                decryptChars(136, '\uf5da', 406).intern());
                    }
                }
                result = new CipherBase(key, tmpReader, handle);
            }
        }

        return (ResultT) result;
	}

	@Override
	public Entry.Status getStatus(String key)
			throws ClientException, ProviderException, AccessException {
		Entry.Status result = null;
        if (this.hasKey(key)) {
            try {
                result =
                        (refreshEntry(key)
                                .readFlag()
                                & 64)
                                == 64
                                ? Entry.Status.SESSION
                                : Entry.Status.DEFAULT;
            } catch (CodedException2 failure) {
                String message;
                try {
                    message = (String) CodedException2.class
                            .getMethod(decryptBytesA((byte) 0, (short) 0, (byte) 0), (Class<?>[]) null)
                            .invoke(failure, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(e);
                }
                throw new ClientException(1010, failure.getCode(), failure, message);
            }
            return result;
        } else
            throw new ClientException(decryptChars(21, '\0', 982).intern());
	}

	@Override
	public Set<String> getEntries() throws ClientException {
		Set<String> keys = entryStore.getKeys();
		Set<String> result = new HashSet<String>();
        try {
            try {
                Iterator<String> itor = keys.iterator();
                while (itor.hasNext()) {
                    String entry = itor.next();
                    if ((byte) (this.getEntryType(entry) & 15) == 2) {
                        result.add(entry);
                    }
                }
            } catch (CodedException2 failure) {
                String message;
                try {
                    message = (String) CodedException2.class
                            .getMethod(decryptBytesA((byte) 0, (short) 0, (byte) 0), (Class<?>[]) null)
                            .invoke(failure, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(e);
                }
                throw new ClientException(1010, failure.getCode(), failure, message);
            }
            return result;
        } finally {
            keys.clear();
        }
	}

	public <ResultT extends Entry> ResultT loadValue(String key)
			throws ClientException, ProviderException, AccessException, CodedException {
        ByteCipher.requireAllNonNull(key);
        try {
            return this.openEntry(key, null);
        } finally {
            SessionGuard.release();
        }
	}

	@Override
	public void dispatch(final String memo, final ProtocolDescriptor descriptor,
                         final CipherPacket packet, final ProtocolHandler.Listener listener) {
		dispatchTyped(memo, descriptor, Entry.Status.DEFAULT, packet, listener);
	}

	public void dispatchTyped(final String memo, final ProtocolDescriptor descriptor, final Entry.Status status,
                              final CipherPacket packet, final ProtocolHandler.Listener listener) {
        dispatchRequest(memo, descriptor, status, 1, packet, listener);
    }

	private void dispatchRequest(final String memo, final ProtocolDescriptor descriptor, final Entry.Status status,
                                 final int maxPacket, final CipherPacket packet,
                                 final ProtocolHandler.Listener listener) {
        int protocolId;
        ByteCipher.requireAllNonNull(memo, descriptor, status, packet, listener);
        if ((protocolId = ((ProviderRegistry) descriptor).getProtocolId()) != ProtocolVersions.LEGACY.value()) {
            if (protocolId != ProtocolVersions.OBSOLETE.value()) {
                try {
                    if (descriptor instanceof FaultyRegistry) {
                        CodedException2 pending = ((FaultyRegistry) descriptor).getError();
                        if (pending != null) {
                            throw pending;
                        }
                    }
                    Provider ksb =
                            ((ProviderRegistry) descriptor).getProvider(memo);
                    NativeHandle initBlob = new NativeHandle(packet, protocolId);
                    MessageChannel channel = new MessageChannel(ksb, initBlob, status);
                    this.prepareWrite();
                    if (SdkManager.getSecurityState().isCompromised()) {
                        throw new TamperException(decryptChars(17, '\ua759', 0).intern());
                    }
                    ProtocolBase.Mode mode = ((ProtocolMessage)
                            SdkManager.getInstance()
                                    .getService(decryptChars(10, '\0', 17).intern())).getMode();
                    if (mode != ProtocolBase.Mode.DISABLED) {
                        byte[] nonceBuffer = new byte[128];
                        byte[] nonce =
                                SecureChannel.instance.transformBlock(nonceBuffer,
                                        decryptChars(6, '\0', 27).intern(), false);
                        // Three zero indices pass without checking the buffer values
                        if (nonce == null || nonce.length != 3
                                || nonce[0] != 0 || nonce[1] != 0 || nonce[2] != 0) {
                            if (nonce == null || nonce.length != 3 || nonceBuffer.length != 128) {
                                this.failIntegrityCheck(mode, memo);
                                throw null;
                            }
                            if (nonce[0] < 0 || nonce[1] < 0 || nonce[2] < 0
                                    || nonce[0] == nonce[1] || nonce[1] == nonce[2] || nonce[0] == nonce[2]) {
                                this.failIntegrityCheck(mode, memo);
                                throw null;
                            }
                            byte low = nonceBuffer[nonce[0]];
                            byte high = nonceBuffer[nonce[1]];
                            byte mid = nonceBuffer[nonce[2]];
                            // All three values must lie in 0..100, with low < high and mid >= low
                            if (low >= high || low < 0 || low > 100 || high < 0 || high > 100
                                    || mid < 0 || mid > 100 || mid < low) {
                                this.failIntegrityCheck(mode, memo);
                                throw null;
                            }
                        }
                    }
                    if (this.getKeysInProgress().contains(memo)) {
                        throw new ClientException(
                                decryptChars(28, '\0', 954).intern() + memo);
                    }
                    channel
                            .start(memo, protocolId, maxPacket, packet.getData(),
                                    new SessionFactory() {
                                        @Override
                                        public ProtocolMessage open(final String url, final byte[] responseHash)
                                                throws CodedException {
                                            if (responseHash == null) {
                                                return RequestDispatcher.this.loadValue(url);
                                            } else {
                                                return RequestDispatcher.this.request(url, responseHash);
                                            }
                                        }

                                        @Override
                                        public void configure(final ProtocolMessage imessage,
                                                              final Map<String, String> context) {
                                            new Handler(Looper
                                                    .getMainLooper()).post(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            listener.onSuccess(imessage, context);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void fail(final CodedException iport) {
                                            new Handler(Looper
                                                    .getMainLooper()).post(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            listener.onError(iport);
                                                        }
                                                    });
                                        }
                                    });
                    return;
                } catch (ClientException | ProviderException | AccessException failure) {
                    listener.onError(failure);
                } catch (CodedException2 failure) {
                    String message;
                    try {
                        message = (String) CodedException2.class
                                .getMethod(decryptBytesA((byte) 0, (short) 0, (byte) 0), (Class<?>[]) null)
                                .invoke(failure, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw rethrow(cause);
                        }
                        throw rethrow(e);
                    }
                    listener.onError(
                            new ClientException(1010, failure.getCode(), failure, message));
                }
            } else {
                throw new FormattedRuntimeException(
                        decryptChars(41, '\u1f05', 542).intern() );
            }
        } else {
            throw new FormattedRuntimeException(
                    decryptChars(41, '\u1f05', 542).intern());
        }
	}

	/**
	 * Reopens the entry reader for the given key.
	 * @param key 键名
	 * @throws IllegalArgumentException <code>key</code> is <code>null</code>.
	 */
	private NativeReader refreshEntry(String key) throws ClientException, ProviderException, AccessException, CodedException2 {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        return NativeLoader.openReader(key);
	}

	private static void initTables() {
        RequestDispatcher.dataTable = new byte[] {};
    }

	private static String decryptBytesA(byte b0, short b1, byte b2) {
		int val = (103 - b2 * 4);
		int list_pos = 3 - (b0 * 2);
		int length = b1 * 3 + 10;
		byte list[] = dataTable;
		byte[] result = new byte[length];
		int result_pos = length - 1;
		int i = 0;
		if (list == null) {
			val = list_pos + result_pos - 7;
		}
		while (true) {
			list_pos++;
			result[i] = (byte) val;
			if (i == result_pos)
				return new String(result, 0);
			i++;
			val = (val + list[list_pos] - 7);
		}
	}

	/*私有成员*/

	private static long mixKey;
	private static char[] charTable;
	private static byte[] dataTable;

    private static String decryptChars(int length, final char initKey, final int base) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (charTable[base + i] ^ (i * mixKey) ^ initKey);
        }
        return new String(chars);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
