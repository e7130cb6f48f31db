package util.crypto7;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import util.access.AccessException;
import util.text.CharCipher;
import util.cipher3.ByteBlock;
import util.cipher3.ByteCipher;
import util.cipher3.EncodedText;
import util.cipher3.EncryptedBlob;
import util.codec7.PayloadCodec;
import util.config.ConfigValue;
import util.secure.Clock;
import util.crypto3.ByteOps;
import util.crypto3.CipherMode;
import util.crypto3.SecureTokenSource;
import util.crypto4.AesUtil;
import util.env.CodedException2;
import util.env.SdkManager;
import util.errors.Failure;
import util.context.CipherContext;
import util.protocol.ProtocolException;
import util.protocol.ProtocolVersions;
import util.support.FormattedRuntimeException;

public class FallbackLoader extends Loader {

    private static char[] charTable;
    private static char charKey;

    private static final int[] VERSIONS;

    static {
        initCharTable();
        VERSIONS = new int[] { };
    }

    @Override
    public Session parse(Envelope envelope, SecretBuffer secretBuffer)
            throws Failure, ProtocolException, CodedException2 {
        return buildSession(envelope, secretBuffer);
    }

    @Override
    public Envelope open(final ConfigValue enclosing,
                         String fromID,
                         byte[] rawIn,
                         byte[] rawOut,
                         SecureTokenSource stg)
            throws Failure, CodedException2 {
        try {
            final boolean validProviderContext = enclosing != null;
            final boolean validIdentifiers = rawIn != null && rawOut != null;
            if (!validProviderContext || !validIdentifiers || stg == null)
                throw new IllegalArgumentException(
                        decryptString((byte) 40, 23, "").intern());
            EncryptedBlob inBlob = new EncryptedBlob(stg.generateBytes(16), true);
            EncryptedBlob outBlob = new EncryptedBlob(stg.generateBytes(16), true);
            ByteBlock iId = new ByteBlock(inBlob.readPayload(), true);
            ByteBlock oId = new ByteBlock(outBlob.readPayload(), true);
            return createSession(enclosing, rawIn, rawOut, stg, iId, oId);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }



    public SessionRecord buildSession(
            Envelope envelope,
            SecretBuffer secretBuffer)
    {
        try {
            final String ERR_STATE = decryptString((byte) 76, 94, "").intern();

            // env state check
            if (SdkManager.getLock().isLocked())
                throw new AccessException(
                        decryptString((byte) 35, 17, "").intern());

            if (envelope == null || secretBuffer == null)
                throw new IllegalArgumentException(
                        decryptString((byte) 40, 23, "").intern());

            { // checking key length on expected sizes
                if (secretBuffer.getData() == null)
                    throw new IllegalArgumentException(
                            decryptString((byte) 40, 23, "").intern());
                if (ProtocolVersions.CURRENT.value() !=
                        envelope.getCode())
                    throw new IllegalArgumentException(
                            decryptString((byte) 34, 41, "").intern());
                boolean keyLek = false;
                for (int i = 0; i < VERSIONS.length; ++i) {
                    if (secretBuffer.getData().length == VERSIONS[i]) {
                        keyLek = true;
                        break;
                    }
                }
                if (!keyLek)
                    throw new IllegalArgumentException(
                            decryptString((byte) 6, 27, "").intern());
            }

            byte[] sealed = null;
            byte[] tag = null;
            byte[] input = null;
            byte[] output = null;
            byte[] temp = null;
            byte[] shared = null;
            byte[] iId = null;
            byte[] oId = null;

            try {

                // splitting secret: sealed data followed by a 32-byte tag
                byte[] data = secretBuffer.getData();
                int length = secretBuffer.getData().length;
                sealed = ByteCipher.copyOfRange(data, 0, length - 32);

                data = secretBuffer.getData();
                length = secretBuffer.getData().length;
                tag = ByteCipher.copyOfRange(
                        data,
                        length - 32,
                        secretBuffer.getData().length);

                // verifying the tag and unwrapping the sealed data

                input = envelope.getInput().copyBytes();
                output = envelope.getOutput().copyBytes();

                temp = AesUtil.computeMac(
                        decryptString((byte) 19, 7, "").intern(),
                        output,
                        sealed);

                if (temp.length != tag.length) {
                    throw new FormattedRuntimeException(ERR_STATE);
                }

                if (!Arrays.equals(temp, tag)) {
                    throw new FormattedRuntimeException(ERR_STATE);
                }

                CipherMode modeAesc =
                        CipherMode.forMode(3);

                CipherContext context =
                        new CipherContext(
                                input,
                                decryptString((byte) 69, 3, "").intern());

                shared = modeAesc.encrypt(
                        context,
                        sealed,
                        new byte[modeAesc.getBlockSize()]);

                if (ProtocolVersions.CURRENT.value() != shared[0])
                    throw new FormattedRuntimeException(ERR_STATE);

                byte ver = shared[1];

                switch (ver) {
                    case 1: {
                        if (16 != shared[2])
                            throw new FormattedRuntimeException(ERR_STATE);
                        if (shared[3] > 99)
                            throw new FormattedRuntimeException(ERR_STATE);
                        break;
                    }
                    case 2: {
                        if (20 != shared[2]
                                && 32 != shared[2]
                                && 64 != shared[2])
                            throw new FormattedRuntimeException(ERR_STATE);
                        if (shared[3] != -1)
                            throw new FormattedRuntimeException(ERR_STATE);
                        break;
                    }
                }

                final byte packageType = shared[2];
                final int segmentCount = shared[3] & 255;
                final int completedRounds = shared[4] & 255;

                {
                    int idLength = ByteOps.lengthFor(false, packageType, 16);
                    if (idLength + 21 > shared.length)
                        throw new FormattedRuntimeException(ERR_STATE);
                    oId = ByteCipher.copyOfRange(shared, 21, idLength + 21);
                    iId = ByteCipher.copyOfRange(shared, 5, 21);
                }

                return new SessionRecord(
                        ver,
                        packageType,
                        segmentCount,
                        completedRounds,
                        iId,
                        oId
                );

            } finally {
                ByteCipher.decryptAllBytes(new byte[][]{
                        sealed,
                        tag,
                        temp,
                        shared
                });
                ByteCipher.decryptBytes(input);
                ByteCipher.decryptBytes(output);
                ByteCipher.decryptAllBytes(new byte[][]{
                        iId,
                        oId
                });
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }



    public Envelope createSession(
            final ConfigValue enclosing,
            byte[] rawIn,
            byte[] rawOut,
            SecureTokenSource secureRandom,
            ByteBlock iId,
            ByteBlock oId)
            throws Failure, CodedException2 {
        try {

            // env state check
            if (SdkManager.getLock().isLocked())
                throw new AccessException(
                        decryptString((byte) 35, 17, "").intern());

            byte[] shared = new byte[48];
            byte[] intermediate = null;
            byte[] input = null;
            byte[] output = null;

            { // key generation

                byte[] keyRaw = ((EncodedText) enclosing).copyBytes();

                try {

                    byte[] key =
                            PayloadCodec.pack(
                                    keyRaw,
                                    2,
                                    14,
                                    8,
                                    true,
                                    secureRandom);

                    intermediate = key;

                    final byte[] scramble =
                            ByteBuffer
                                    .allocate(8)
                                    .order(ByteOrder.BIG_ENDIAN)
                                    .putLong(Clock.currentTime())
                                    .array();

                    input = iId.copyBytes();
                    output = oId.copyBytes();

                    shared =
                            ByteCipher.concatBytes(
                                    input,
                                    output,
                                    key,
                                    scramble);

                    byte[] encrypted =
                            AesUtil.encrypt(rawIn, rawOut, shared);

                    return new Envelope(
                            ProtocolVersions.CURRENT.value(),
                            iId,
                            oId,
                            encrypted);

                } finally {
                    ByteCipher.decryptBytes(shared);
                    ByteCipher.decryptBytes(intermediate);
                    ByteCipher.decryptBytes(input);
                    ByteCipher.decryptBytes(output);
                    ByteCipher.decryptBytes(keyRaw);
                }

            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decodes an obfuscated string pairwise through the substitution table.
    private static String decryptString(byte var, int delta, String v) {

        final char[] c = v != null ? v.toCharArray() : null;
        final char[] l = charTable;
        final char v4 = charKey;

        final char[] out = new char[delta];

        if (delta % 2 != 0) {
            c15Tail: {
                delta--;
                out[delta] = (char) (c[delta] - var);
            }
        }

        if (delta > 1) {
            for (int i = 0; i < delta; i += 2) {
                char p = c[i];
                char d = c[i + 1];

                if (p == d) {
                    out[i] = (char) (p - var);
                    out[i + 1] = (char) (d - var);
                } else {
                    int row1 = CharCipher.row(p, v4),
                            col1 = CharCipher.column(p, v4),
                            row2 = CharCipher.row(d, v4),
                            col2 = CharCipher.column(d, v4);

                    if (col1 != col2) {
                        if (row1 == row2) {
                            int shifted1 = CharCipher.shift(col1, v4),
                                    shifted2 = CharCipher.shift(col2, v4),
                                    b = CharCipher.indexOf(row1, shifted1, v4),
                                    a = CharCipher.indexOf(row2, shifted2, v4);
                            out[i] = l[b];
                            out[i + 1] = l[a];
                        } else {
                            int b = CharCipher.indexOf(row1, col2, v4),
                                    a = CharCipher.indexOf(row2, col1, v4);
                            out[i] = l[b];
                            out[i + 1] = l[a];
                        }
                    } else {
                        int shifted1 = CharCipher.shift(row1, v4),
                                shifted2 = CharCipher.shift(row2, v4),
                                b = CharCipher.indexOf(shifted1, col1, v4),
                                a = CharCipher.indexOf(shifted2, col2, v4);
                        out[i] = l[b];
                        out[i + 1] = l[a];
                    }
                }
            }
        }

        return new String(out);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static void initCharTable() {
        charTable = new char[] { };
        charKey = '\u0006';
    }
}
