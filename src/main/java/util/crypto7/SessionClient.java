package util.crypto7;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import util.access.AccessException;
import util.cipher3.ByteCipher;
import util.codec5.ByteCodec;
import util.config.ConfigValue;
import util.crypto3.ByteOps;
import util.crypto3.SecureTokenSource;
import util.errors.Failure;
import util.json.Countable;
import util.json.NotFoundException;
import util.json.Registry;
import util.net.Transport;
import util.support.NativeLoader;
import util.support.ServerException;
import util.protocol.ProtocolVersions;
import util.protocol.SessionException;
import util.env.CodedException2;
import util.env.SdkManager;
import util.env.SecureSession;
import util.env.UnsignedValuesKt;

public class SessionClient extends Loader {

    private static char[] decodeTable;
    private static long xorKey;
    private static byte[] keyBytes;
    private static Transport sharedAuth;
    private SecureSession signer = new SecureSession();
    private Transport transport;
    private String clientId;

    static {
        initKeyBytes();
        initDecodeTable();
        sharedAuth = null;
    }

    SessionClient(Transport handle, String clientId) {
        super();
        transport = sharedAuth != null ? sharedAuth : handle;
        this.clientId = clientId;
    }

    private String composeKey() {
        return clientId + decodeString(4, '\u0000', 748).intern();
    }

    @Override
    public Result parse(Envelope envelope, SecretBuffer secret) throws Failure, SessionException, CodedException2 {
        return prepare(envelope, secret);
    }

    public SessionReply prepare(Envelope envelope, SecretBuffer secret) throws SessionException {
        if (SdkManager.getLock().isLocked()) {
            throw new AccessException(decodeString(17, '\u0000', 0).intern());
        }
        if (envelope == null || secret == null) {
            throw new IllegalArgumentException(decodeString(29, '\u2523', 17).intern());
        }
        ByteCipher.requireNonEmptyBytes(secret.getData(), decodeString(29, '\u2523', 17).intern());
        if (ProtocolVersions.CURRENT.value() != envelope.getCode()) {
            throw new IllegalArgumentException(decodeString(41, '\u8415', 125).intern());
        }
        byte[] responseBytes = null;
        SessionReply response;
        try {
            responseBytes = this.signer.decrypt(secret.getData());
            this.signer.close();
            response = parseResponse(responseBytes);
        } finally {
            ByteCipher.decryptBytes(responseBytes);
        }
        return response;
    }

    // Decodes an entry of the string table.
    private static String decodeString(int len, char key, int offset) {
        char[] arr = new char[len];
        int digest = 0;
        while (digest < len) {
            arr[digest] = (char) (int) (decodeTable[offset + digest] ^ digest * xorKey ^ key);
            digest++;
        }
        return new String(arr);
    }

    @Override
    public Envelope open(ConfigValue secret, String scopes, byte[] x509, byte[] nonce2, SecureTokenSource tokenSrc)
            throws SessionException {
        if (SdkManager.getLock().isLocked()) {
            throw new AccessException(decodeString(17, '\u0000', 0).intern());
        }
        ByteCipher.requireNonEmptyConfigValue(secret);
        ByteCipher.requireAllNonNullStrings(new String[]{scopes});
        ByteCipher.requireNonEmptyBytes(x509, decodeString(29, '\u2523', 17).intern());
        ByteCipher.requireNonEmptyBytes(nonce2, decodeString(29, '\u2523', 17).intern());
        if (!(secret.length() < 6)) {
            if (!(secret.length() > 32)) {
                String body = buildRequestBody(secret, scopes);
                byte[] cipherBytes = this.signer.encrypt(body, decodeString(47, '\u0000', 78).intern(), x509, nonce2);
                return new Envelope(ProtocolVersions.CURRENT.value(), null, null, cipherBytes);
            }
        }
        throw new IllegalArgumentException(decodeString(32, '\u0000', 46).intern());
    }

    String buildRequestBody(ConfigValue secret, String scopes) throws SessionException {
        ByteCipher.requireNonNull(secret, decodeString(29, '\u2523', 17).intern());
        try {
            Registry request = new Registry();
            request.put(decodeString(6, '\ud252', 166).intern(), decodeString(3, '\u0000', 172).intern());
            Registry client = new Registry();
            client.put(decodeString(4, '\u0000', 175).intern(), decodeString(17, '\u5685', 179).intern());
            client.put(decodeString(6, '\u0000', 196).intern(), scopes);
            client.put(decodeString(16, '\u72c1', 202).intern(), secret.toString());
            request.put(decodeString(13, '\u0000', 218).intern(), client);
            Registry meta = new Registry();
            DateFormat simpleDateFormat = new SimpleDateFormat(decodeString(24, '\u0000', 231).intern(), Locale.US);
            meta.put(decodeString(4, '\u024f', 255).intern(), simpleDateFormat.format(new Date()));
            Registry nested = new Registry();
            Registry inner = new Registry();
            inner.put(decodeString(12, '\ue174', 259).intern(), Long.toString(UnsignedValuesKt.readUnsignedSecond()));
            nested.put(decodeString(11, '\u0000', 271).intern(), inner);
            Registry usage = new Registry();
            usage.put(decodeString(7, '\u0000', 282).intern(), Long.toString(UnsignedValuesKt.readUnsignedFirst()));
            usage.put(decodeString(10, '\u5fd0', 289).intern(), nested);
            Registry wrapper = new Registry();
            wrapper.put(decodeString(3, '\u552a', 299).intern(), usage);
            meta.put(decodeString(7, '\ua6c7', 302).intern(), wrapper);
            request.put(decodeString(4, '\u0000', 309).intern(), meta);
            return request.toString();
        } catch (NotFoundException nfe) {
            String message = (String) invokeNoArgs(NotFoundException.class,
                    unscrambleString((byte) -keyBytes[1], (byte) keyBytes[40], (byte) keyBytes[53]), nfe);
            throw new SessionException(message);
        }
    }

    SessionReply parseResponse(byte[] data) throws SessionException {
        String errorMessage = decodeString(38, '\u5a5d', 434).intern();
        ByteCipher.requireNonEmptyBytes(data, decodeString(29, '\u2523', 17).intern());
        byte[] ivBytes = new byte[5];
        Map<String, String> values = new HashMap<>();
        byte[] immaculateBytes = null;
        byte[] encryptionKey = null;
        byte[] payloadBytes = null;
        byte[] header = null;
        byte[] nonceBytes = null;
        try {
            Registry root = new Registry(new String(data));
            Integer statusInt = ByteCodec.getRequired(
                    ByteCodec.getRequired(root, decodeString(6, '\u6f34', 313).intern(), Registry.class),
                    decodeString(4, '\u5bf5', 319).intern(), Integer.class);
            if (statusInt.intValue() != 0) {
                throw new SessionException(statusInt + decodeString(1, '\u0000', 323).intern()
                        + decodeString(94, '\u7439', 324).intern());
            }
            if (!ByteCodec.getRequired(root, decodeString(6, '\ud252', 166).intern(), String.class)
                    .equals(decodeString(3, '\u0000', 172).intern())) {
                throw new SessionException(statusInt + decodeString(1, '\u0000', 323).intern()
                        + decodeString(94, '\u7439', 324).intern());
            }
            Registry body = ByteCodec.getRequired(root, decodeString(4, '\u0000', 309).intern(), Registry.class);
            Registry resultReg = (Registry) ByteCodec.getRequired(body, decodeString(6, '\u0000', 418).intern(),
                    Countable.class).get(0);
            String resultStatus = ByteCodec.getRequired(resultReg, decodeString(4, '\u0000', 175).intern(),
                    String.class);
            int statusKind = -1;
            switch (resultStatus.hashCode()) {
                case 66482:
                    if (resultStatus.equals(decodeString(3, '\u19b6', 424).intern())) {
                        statusKind = 0;
                    }
                    break;
                case 2418630:
                    if (resultStatus.equals(decodeString(4, '\u0000', 427).intern())) {
                        statusKind = 1;
                    }
                    break;
            }
            int securityFlags;
            int payloadIterator;
            int numPeriodicBuckets;
            if (statusKind == 0) {
                numPeriodicBuckets = Integer.valueOf(ByteCodec.getRequired(resultReg,
                        decodeString(3, '\u0000', 431).intern(), String.class));
                if (numPeriodicBuckets < 0 || numPeriodicBuckets > 99) {
                    throw new SessionException(errorMessage);
                }
                securityFlags = 1;
                payloadIterator = 16;
            } else {
                if (statusKind != 1) {
                    securityFlags = 2;
                    payloadIterator = 0;
                } else {
                    payloadIterator = ByteCodec.getRequired(resultReg, decodeString(6, '\u23f3', 472).intern(),
                            Integer.class).intValue();
                    securityFlags = 2;
                }
                numPeriodicBuckets = -1;
            }
            int maxCustomEvents = ByteCodec.getRequired(resultReg, decodeString(11, '\u0000', 478).intern(),
                    Integer.class).intValue();
            boolean requiresCachedAccess = !ByteCodec.getRequired(resultReg,
                    decodeString(19, '\u1a4d', 489).intern(), Boolean.class).booleanValue();
            int cryptoType = requiresCachedAccess ? 1 : 2;
            Registry crypto = ByteCodec.getRequired(
                    ByteCodec.getRequired(resultReg, decodeString(3, '\uf899', 508).intern(), Registry.class),
                    decodeString(10, '\uf80c', 511).intern(), Registry.class);
            String kind = ByteCodec.getRequired(crypto, decodeString(4, '\u0000', 175).intern(), String.class);
            int cryptoKind = -1;
            switch (kind.hashCode()) {
                case -157767835:
                    if (kind.equals(decodeString(11, '\u0000', 533).intern())) {
                        cryptoKind = 1;
                    }
                    break;
                case -67713662:
                    if (kind.equals(decodeString(12, '\u3b66', 521).intern())) {
                        cryptoKind = 0;
                    }
                    break;
            }
            if (cryptoKind == 0) {
                if (securityFlags != 2) {
                    throw new SessionException(errorMessage);
                }
                if (cryptoType == 2) {
                    throw new SessionException(errorMessage);
                }
                nonceBytes = Base64.decode(ByteCodec.getRequired(crypto, decodeString(11, '\u0000', 544).intern(),
                        String.class), 0);
                if (nonceBytes.length != 16) {
                    throw new SessionException(errorMessage);
                }
                payloadBytes = Base64.decode(ByteCodec.getRequired(crypto, decodeString(14, '\u0498', 555).intern(),
                        String.class), 0);
                if (payloadBytes.length != 256) {
                    throw new SessionException(errorMessage);
                }
                payloadIterator = ByteCodec.getRequired(crypto, decodeString(11, '\u0000', 569).intern(),
                        Integer.class).intValue();
                if (payloadIterator != 250) {
                    throw new SessionException(errorMessage);
                }
                encryptionKey = Base64.decode(ByteCodec.getRequired(crypto, decodeString(16, '\uf4b7', 580).intern(),
                        String.class), 0);
                String cachedUrl = ByteCodec.getRequired(crypto, decodeString(5, '\u0000', 596).intern(),
                        String.class);
                fetchCached(cachedUrl);
                header = ByteOps.encodeBlock(ByteOps.ModeKind.BLOCK,
                        composeKey().getBytes(decodeString(5, '\u0000', 601).intern()), 16);
                if (cachedUrl != null && encryptionKey.length < 8) {
                    throw new SessionException(errorMessage);
                }
            } else {
                if (cryptoKind != 1) {
                    throw new SessionException(errorMessage);
                }
                if (securityFlags == 2 && payloadIterator != 20 && payloadIterator != 32 && payloadIterator != 64) {
                    throw new SessionException(errorMessage);
                }
                payloadBytes = Base64.decode(ByteCodec.getRequired(crypto, decodeString(12, '\u0000', 606).intern(),
                        String.class), 0);
                encryptionKey = Base64.decode(ByteCodec.getRequired(crypto, decodeString(14, '\ua635', 618).intern(),
                        String.class), 0);
            }
            Registry result = (Registry) ByteCodec.getRequired(body, decodeString(14, '\u0000', 632).intern(),
                    Countable.class).get(0);
            if (!ByteCodec.getRequired(crypto, decodeString(16, '\ub12a', 646).intern(), String.class)
                    .equals(ByteCodec.getRequired(result, decodeString(4, '\u596b', 662).intern(), String.class))) {
                throw new SessionException(errorMessage);
            }
            String resultType = ByteCodec.getRequired(result, decodeString(4, '\u0000', 175).intern(), String.class);
            int resultKind = -1;
            if (resultType.hashCode() == 150717543 && resultType.equals(decodeString(7, '\u0000', 666).intern())) {
                resultKind = 0;
            }
            if (resultKind == 0) {
                immaculateBytes = Base64.decode(ByteCodec.getRequired(result, decodeString(17, '\u0000', 673).intern(),
                        String.class), 0);
                if (immaculateBytes == null || immaculateBytes.length < 8) {
                    throw new SessionException(errorMessage);
                }
                Result.Kind badgeType = Result.Kind.valueOf(ByteCodec.getRequired(result,
                        decodeString(15, '\uf7d4', 690).intern(), String.class));
                int width = ByteCodec.getRequired(result, decodeString(23, '\u0000', 705).intern(),
                        Integer.class).intValue();
                System.arraycopy(ByteCodec.toBytes(badgeType.getValue(), 1), 0, ivBytes, 0, 1);
                System.arraycopy(ByteCodec.toBytes(width, 4), 0, ivBytes, 1, 4);
            }
            Registry extras = ByteCodec.getRequired(resultReg, decodeString(9, '\u0000', 728).intern(),
                    Registry.class);
            Enumeration keys = extras.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String currentKey = key.trim();
                if (currentKey.startsWith(decodeString(11, '\u362b', 737).intern())
                        && currentKey.length() > decodeString(11, '\u362b', 737).intern().length()) {
                    values.put(key, extras.get(key));
                }
            }
            int keyLength = composeKey().getBytes(decodeString(5, '\u0000', 601).intern()).length;
            return new SessionReply((byte) securityFlags, payloadIterator, numPeriodicBuckets, maxCustomEvents,
                    keyLength, immaculateBytes, ivBytes, encryptionKey, payloadBytes, nonceBytes, header, values,
                    cryptoType);
        } catch (Exception e) {
            String message = (String) invokeNoArgs(Exception.class,
                    unscrambleString((byte) -keyBytes[1], (byte) keyBytes[40], (byte) keyBytes[53]), e);
            throw new SessionException(message);
        } finally {
            ByteCipher.decryptBytes(encryptionKey);
            ByteCipher.decryptBytes(immaculateBytes);
            ByteCipher.decryptBytes(payloadBytes);
            ByteCipher.decryptBytes(header);
            ByteCipher.decryptBytes(nonceBytes);
            ByteCipher.decryptBytes(ivBytes);
        }
    }

    // Downloads the gzip-compressed resource at the given address into the cache and returns the file's path.
    String fetchCached(String url) throws ServerException, CodedException2 {
        ByteCipher.requireAllNonNull(new Object[]{url, this.transport});
        GZIPInputStream read = null;
        FileOutputStream fileStream = null;
        ByteArrayInputStream xin = null;
        try {
            Map<String, String> values = new HashMap<>();
            values.put(decodeString(15, '\u28ed', 752).intern(), decodeString(4, '\u4165', 767).intern());
            Context context = NativeLoader.getContext();
            Object cacheRoot = invokeNoArgs(
                    loadClass(unscrambleString((byte) keyBytes[9], (byte) -keyBytes[12], (byte) keyBytes[9])),
                    unscrambleString((byte) 70, (byte) keyBytes[5], (byte) keyBytes[53]), context);
            String cacheDirName = decodeString(3, '\ud0e3', 771).intern();
            String fileClassName = unscrambleString((byte) 36, (byte) keyBytes[53], (byte) (keyBytes[53] + 3));
            Object cacheDir = construct(fileClassName, cacheRoot, cacheDirName);
            if (!((Boolean) invokeNoArgs(loadClass(fileClassName),
                    unscrambleString((byte) keyBytes[18], (byte) keyBytes[9], (byte) keyBytes[40]), cacheDir))
                    .booleanValue()) {
                ((Boolean) invokeNoArgs(loadClass(fileClassName),
                        unscrambleString((byte) 54, (byte) keyBytes[9], (byte) -keyBytes[36]), cacheDir))
                        .booleanValue();
            }
            String fileName = composeKey();
            File storedFile = (File) construct(fileClassName, cacheDir, fileName);
            if (((Boolean) invokeNoArgs(loadClass(fileClassName),
                    unscrambleString((byte) keyBytes[18], (byte) keyBytes[9], (byte) keyBytes[40]), storedFile))
                    .booleanValue()) {
                ((Boolean) invokeNoArgs(loadClass(fileClassName),
                        unscrambleString((byte) keyBytes[65], (byte) keyBytes[9], (byte) -keyBytes[26]), storedFile))
                        .booleanValue();
            }
            fileStream = new FileOutputStream(storedFile);
            xin = this.transport.openStream(new URL(url), values);
            Map<String, List<String>> headerFields = this.transport.getHeaderFields();
            if (headerFields == null || headerFields.isEmpty()) {
                throw new IOException(decodeString(23, '\u1495', 774).intern());
            }
            List<String> encoding = headerFields.get(decodeString(16, '\ubf42', 797).intern());
            if (encoding == null || encoding.isEmpty()
                    || !decodeString(4, '\u4165', 767).intern().equals(encoding.get(0))) {
                throw new IOException(decodeString(37, '\u0000', 813).intern());
            }
            read = new GZIPInputStream(xin);
            byte[] bytes = new byte[1024];
            while (true) {
                int read2 = read.read(bytes);
                if (read2 == -1) {
                    break;
                }
                fileStream.write(bytes, 0, read2);
            }
            fileStream.flush();
            return (String) invokeNoArgs(loadClass(fileClassName),
                    unscrambleString((byte) (keyBytes[46] - 1), (byte) keyBytes[8], (byte) keyBytes[53]), storedFile);
        } catch (FileNotFoundException e) {
            String message = (String) invokeNoArgs(FileNotFoundException.class,
                    unscrambleString((byte) -keyBytes[1], (byte) keyBytes[40], (byte) keyBytes[53]), e);
            throw new ServerException(e, message);
        } catch (IOException e) {
            String message = (String) invokeNoArgs(IOException.class,
                    unscrambleString((byte) -keyBytes[1], (byte) keyBytes[40], (byte) keyBytes[53]), e);
            throw new ServerException(e, message);
        } finally {
            closeAll(read, fileStream, xin);
        }
    }

    private void closeAll(Closeable... closes) {
        if (closes != null && 0 != closes.length) {
            for (Closeable c : closes) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        // ignored, closing is best effort
                    }
                }
            }
        }
    }

    // Rebuilds a name from the byte table.
    private static String unscrambleString(short off, int kw, int la) {
        int mu = off + 4;
        int nu = la + 97;
        int xi = kw + 6;
        byte[] table = keyBytes;
        byte[] b2 = new byte[xi];
        int index = xi - 1;
        int offset = mu;
        int i;
        if (table == null) {
            offset++;
            nu = mu + -index - 5;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            b2[i] = (byte) nu;
            if (i == index) {
                return new String(b2, 0);
            }
            i++;
            byte delta = table[offset];
            offset++;
            nu = nu + -delta - 5;
        }
    }

    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(t);
        }
    }

    // Calls a public no-argument method reflectively, rethrowing the underlying cause if there is one.
    private static Object invokeNoArgs(Class<?> type, String methodName, Object target) {
        try {
            return type.getMethod(methodName, (Class<?>[]) null).invoke(target, (Object[]) null);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(t);
        }
    }

    // Creates an instance through the (parent, String) constructor of the named class.
    private static Object construct(String className, Object parent, String child) {
        try {
            Class<?> type = Class.forName(className);
            return type.getDeclaredConstructor(Class.forName(className), String.class).newInstance(parent, child);
        } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(t);
        }
    }

    private static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    static void initDecodeTable() {
        try {
            xorKey = -7394603890923520975L;
            char[] chars = new char[850];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 850);
            decodeTable = chars;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
