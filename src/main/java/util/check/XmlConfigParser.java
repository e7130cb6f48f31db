package util.check;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.errors.CheckException;

/**
 * Parses the XML read through {@link SecureStringReader} into a {@link ConfigData}.
 * <p>
 * Parser factory and parser methods are looked up reflectively by decoded names.
 */
public final class XmlConfigParser {

    /**
     * Shared counter advanced by decode and by the parsing steps; its parity selects branches.
     */
    private static int cursor = 0;

    /**
     * Second shared counter, updated together with {@link #cursor}.
     */
    private static int phase = 1;

    /**
     * Multiplier applied per character in {@link #decode(char, int, int)}.
     */
    private static long keyStep = -1431821648458346714L;

    /**
     * Byte table read by {@link #decodeKey(short, short, byte)}.
     */
    private static byte[] keyBytes = null;

    /**
     * Mask source for some decodeKey arguments.
     */
    private static int keySalt;

    /**
     * Character table read by {@link #decode(char, int, int)}.
     */
    private static char[] table;

    static {
        initTables();
    }

    /**
     * Decodes the string table entries once; the results are only interned.
     */
    public XmlConfigParser() {
        decode('\u3b33', 5, 0).intern();
        decode('\u0000', 4, 5).intern();
        decode('\u170c', 7, 9).intern();
        decode('\u3ae6', 8, 16).intern();
        decode('\u0da6', 4, 24).intern();
        decode('\u0000', 7, 28).intern();
        decode('\u3b35', 7, 35).intern();
        decode('\u0000', 7, 42).intern();
        decode('\u0000', 7, 49).intern();
        decode('\u0f4c', 4, 56).intern();
        decode('\u0000', 7, 60).intern();
        decode('\u1861', 4, 67).intern();
        decode('\u0000', 5, 71).intern();
    }

    /**
     * Reads and decodes the XML payload and returns the typed config model.
     */
    ConfigData parse(InputStream inputStream) throws CheckException {
        final String xmlContent = readDecodedXmlContent(inputStream);

        final ByteArrayInputStream bais = new ByteArrayInputStream(
                xmlContent.getBytes(Charset.forName(decode('\u3b33', 5, 0).intern())));

        final XmlPullParser parser = newXmlPullParser();
        setInput(parser, bais);

        final ConfigData configData = parseDocument(parser);

        int step = phase + 35;
        cursor = step % 128;
        step = cursor + 77;
        phase = step % 128;
        if (step % 2 == 0) {
            int quotient = 6 / 0;
        }
        return configData;
    }

    /**
     * Creates the XmlPullParser instance through its factory, both looked up reflectively.
     */
    private XmlPullParser newXmlPullParser() throws CheckException {
        try {
            final Class<?> factoryClass = Class.forName(decodeKey((byte) 31, keyBytes[86], (byte) (keyBytes[86] | 8)));
            final Object factory = factoryClass.getMethod(decodeKey(keyBytes[27], (byte) (keyBytes[27] << 2), keyBytes[27]))
                    .invoke(null);

            final Class<?> parserClass = Class.forName(decodeKey((byte) 31, keyBytes[86], (byte) (keyBytes[86] | 8)));
            return (XmlPullParser) parserClass.getMethod(decodeKey(keyBytes[25], (byte) (keySalt & 0x1CF), keyBytes[27]))
                    .invoke(factory);
        } catch (Throwable e) {
            final Throwable cause = e.getCause();
            final Throwable thrown = cause != null ? cause : e;
            if (thrown instanceof XmlPullParserException) {
                throw new CheckException(109, null);
            }
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets a parser feature and the parser input stream.
     */
    private void setInput(XmlPullParser xmlPullParser, ByteArrayInputStream bis) throws CheckException {
        try {
            Object[] args;
            {
                args = new Object[2];
                args[1] = false;
                args[0] = decode('\u0000', 58, 76).intern();

                final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                cls.getMethod(decodeKey((byte) (-keyBytes[6]), (byte) 76, (byte) (76 & 0x3F)), String.class, boolean.class)
                        .invoke(xmlPullParser, args);
            }

            {
                args = new Object[2];
                args[1] = decode('\u3b33', 5, 0).intern();
                args[0] = bis;

                final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                cls.getMethod(decodeKey(keyBytes[100], (byte) (-keyBytes[28]), (byte) (keyBytes[8] - 1)), InputStream.class, String.class)
                        .invoke(xmlPullParser, args);
            }
        } catch (Throwable e) {
            final Throwable cause = e.getCause();
            final Throwable thrown = cause != null ? cause : e;
            if (thrown instanceof XmlPullParserException) {
                throw new CheckException(109, null);
            }
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the payload from the stream (or the default source when there is none),
     * decodes it, and validates a non-null result.
     */
    private String readDecodedXmlContent(InputStream inputStream) throws CheckException {
        final SecureStringReader secureStringReader = new SecureStringReader();
        final String result;
        try {
            if (inputStream != null) {
                result = secureStringReader.readString(inputStream);
            } else {
                final int step = phase + 33;
                cursor = step % 128;
                result = secureStringReader.decodeDefault();
                if (step % 2 != 0) {
                    ((XmlConfigParser) null).hashCode();
                }
            }
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                 InvalidKeyException | BadPaddingException | IllegalBlockSizeException |
                 IllegalStateException | IllegalArgumentException | IOException e) {
            throw new CheckException(127, null);
        }

        if (result == null) {
            throw new CheckException(121, null);
        }

        return result;
    }

    /**
     * Iterates XML events and builds the ConfigData model.
     */
    private ConfigData parseDocument(XmlPullParser xmlPullParser) throws CheckException {
        int step = phase + 83;
        cursor = step % 128;
        if (step % 2 != 0) {
            ((XmlConfigParser) null).hashCode();
        }
        if (xmlPullParser == null) {
            throw new CheckException(115, null);
        }

        try {
            int eventType;
            try {
                final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                eventType = (Integer) cls.getMethod(decodeKey((byte) (keyBytes[25] - 1), keyBytes[49], keyBytes[86])).invoke(xmlPullParser);
            } catch (Throwable e) {
                throw rethrowCause(e);
            }

            ConfigData configData = null;
            ConfigData.Section secret = null;
            ConfigData.Section keys = null;
            boolean inConfig = false;

            while (true) {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    step = cursor + 103;
                    phase = step % 128;
                    if (step % 2 == 0) {
                        ((XmlConfigParser) null).hashCode();
                    }
                    if (configData != null && secret != null && keys != null) {
                        return configData;
                    }
                    throw new CheckException(126, null);
                }

                if (eventType == XmlPullParser.START_TAG) {
                    Object tagName;
                    try {
                        final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                        tagName = cls.getMethod(decodeKey(keyBytes[57], (byte) (keySalt & 0x1EE), keyBytes[86])).invoke(xmlPullParser);
                    } catch (Throwable e) {
                        throw rethrowCause(e);
                    }

                    if (decode('\u0000', 4, 5).intern().equals(tagName)) {
                        String key;
                        String value;
                        String storeKind;

                        final String keyAttribute = decode('\u170c', 7, 9).intern();
                        try {
                            final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                            key = (String) cls.getMethod(decodeKey(keyBytes[8], (byte) (keyBytes[3] - 1), keyBytes[86]), String.class, String.class)
                                    .invoke(xmlPullParser, new Object[]{null, keyAttribute});
                        } catch (Throwable e) {
                            throw rethrowCause(e);
                        }

                        final String valueAttribute = decode('\u3ae6', 8, 16).intern();
                        try {
                            final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                            value = (String) cls.getMethod(decodeKey(keyBytes[8], (byte) (keyBytes[3] - 1), keyBytes[86]), String.class, String.class)
                                    .invoke(xmlPullParser, new Object[]{null, valueAttribute});
                        } catch (Throwable e) {
                            throw rethrowCause(e);
                        }

                        final String storeKindAttribute = decode('\u0da6', 4, 24).intern();
                        try {
                            final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                            storeKind = (String) cls.getMethod(decodeKey(keyBytes[8], (byte) (keyBytes[3] - 1), keyBytes[86]), String.class, String.class)
                                    .invoke(xmlPullParser, new Object[]{null, storeKindAttribute});
                        } catch (Throwable e) {
                            throw rethrowCause(e);
                        }

                        boolean keyValid = false;
                        if (key != null) {
                            step = cursor + 107;
                            phase = step % 128;
                            if (step % 2 == 0) {
                                key.trim().length();
                                ((XmlConfigParser) null).hashCode();
                            }
                            if (key.trim().length() != 0) {
                                cursor = (phase + 123) % 128;
                                cursor = (phase + 59) % 128;
                                keyValid = true;
                            }
                        }

                        // Whether a present value counts as valid also depends on the counter parity.
                        boolean valueValid = false;
                        if (value != null && value.trim().length() != 0) {
                            step = phase + 39;
                            cursor = step % 128;
                            valueValid = step % 2 == 0;
                        }

                        boolean storeKindValid = false;
                        if (storeKind != null) {
                            step = phase + 11;
                            cursor = step % 128;
                            if (storeKind.trim().length() != 0) {
                                step = cursor + 125;
                                phase = step % 128;
                                storeKindValid = true;
                            }
                        }

                        // The decoded names are not used here; the calls only advance the counters.
                        if (!keyValid) {
                            decode('\u170c', 7, 9).intern();
                            cursor = (phase + 99) % 128;
                        } else if (!valueValid) {
                            decode('\u3ae6', 8, 16).intern();
                            cursor = (phase + 45) % 128;
                        } else if (!storeKindValid) {
                            decode('\u0da6', 4, 24).intern();
                        }

                        if (valueValid) {
                            step = cursor + 23;
                            phase = step % 128;
                            if (step % 2 == 0
                                    ? !decode('\u0000', 58, 60).intern().equals(value)
                                    : !decode('\u0000', 7, 28).intern().equals(value)) {
                                throw new CheckException(128, null);
                            }
                        }

                        if (keyValid) {
                            phase = (cursor + 63) % 128;
                            if (valueValid && storeKindValid) {
                                configData = new ConfigData();
                                inConfig = true;
                            } else {
                                throw new CheckException(125, null);
                            }
                        } else {
                            throw new CheckException(125, null);
                        }

                    } else if (inConfig) {
                        step = phase + 49;
                        cursor = step % 128;

                        if (decode('\u3b35', 7, 35).intern().equals(tagName)) {
                            secret = parseSection(configData, xmlPullParser, decode('\u3b35', 7, 35).intern());
                            if (configData != null) {
                                configData.setSection(ConfigData.SectionKind.SECRET, secret);
                                step = cursor + 31;
                                phase = step % 128;
                            }

                        } else if (decode('\u0000', 7, 42).intern().equals(tagName)) {
                            step = cursor + 121;
                            phase = step % 128;
                            if (step % 2 == 0) {
                                keys = parseSection(configData, xmlPullParser, decode('\u0000', 29, 53).intern());
                            } else {
                                keys = parseSection(configData, xmlPullParser, decode('\u0000', 7, 42).intern());
                            }
                            if (configData != null) {
                                configData.setSection(ConfigData.SectionKind.KEYS, keys);
                                step = phase + 55;
                                cursor = step % 128;
                            }
                        }
                    }
                }

                try {
                    final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                    eventType = (Integer) cls.getMethod(decodeKey(keyBytes[86], (byte) (keyBytes[86] | 101), keyBytes[27])).invoke(xmlPullParser);
                } catch (Throwable e) {
                    throw rethrowCause(e);
                }
            }
        } catch (XmlPullParserException e) {
            throw new CheckException(109, null);
        } catch (IOException e) {
            throw new CheckException(110, null);
        }
    }

    /**
     * Collects the entries of one section until its end tag and returns them as a Section node,
     * or null when the section has no entries.
     */
    private ConfigData.Section parseSection(
            ConfigData configData,
            XmlPullParser xmlPullParser,
            String targetName
    ) throws CheckException {
        if (configData == null) {
            throw new CheckException(114, null);
        }
        if (xmlPullParser == null) {
            throw new CheckException(115, null);
        }
        if (TextUtils.isEmpty(targetName)) {
            throw new CheckException(116, null);
        }

        try {
            int eventType;
            try {
                final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                eventType = (Integer) cls.getMethod(decodeKey((byte) (keyBytes[25] - 1), keyBytes[49], keyBytes[86])).invoke(xmlPullParser);
            } catch (Throwable e) {
                throw rethrowCause(e);
            }

            Map<String, String> stringMap = null;
            Map<String, String> intMap = null;
            Map<String, String> boolMap = null;

            boolean isTargetTag = false;

            while (true) {
                int step;
                if (isTargetTag) {
                    step = cursor + 113;
                    phase = step % 128;
                    if (stringMap == null) {
                        step = phase + 101;
                        cursor = step % 128;
                        if (intMap == null && boolMap == null) {
                            return null;
                        }
                    }

                    final ConfigData.Section section = configData.new Section();
                    if (stringMap != null) {
                        step = phase + 41;
                        cursor = step % 128;
                        section.setValues(ConfigData.MapKind.STRING, stringMap);
                        if (step % 2 != 0) {
                            int quotient = 9 / 0;
                        }
                    }
                    if (intMap != null) {
                        section.setValues(ConfigData.MapKind.INT, intMap);
                    }
                    if (boolMap != null) {
                        section.setValues(ConfigData.MapKind.BOOL, boolMap);
                        step = cursor + 49;
                        phase = step % 128;
                    }

                    return section;
                }

                step = phase + 37;
                cursor = step % 128;
                if (step % 2 != 0) {
                    int length = ((Object[]) null).length;
                }

                if (eventType == XmlPullParser.START_TAG) {
                    String tag;
                    try {
                        final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                        tag = (String) cls.getMethod(decodeKey(keyBytes[57], (byte) (keySalt & 0x1EE), keyBytes[86])).invoke(xmlPullParser);
                    } catch (Throwable e) {
                        throw rethrowCause(e);
                    }

                    if (decode('\u0000', 7, 49).intern().equalsIgnoreCase(tag)
                            || decode('\u0f4c', 4, 56).intern().equalsIgnoreCase(tag)
                            || decode('\u0000', 7, 60).intern().equalsIgnoreCase(tag)) {
                        String attrName;
                        String attrValue;

                        final String nameAttribute = decode('\u1861', 4, 67).intern();
                        try {
                            final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                            attrName = (String) cls.getMethod(decodeKey(keyBytes[8], (byte) (keyBytes[3] - 1), keyBytes[86]), String.class, String.class)
                                    .invoke(xmlPullParser, new Object[]{null, nameAttribute});
                        } catch (Throwable e) {
                            throw rethrowCause(e);
                        }

                        final String valueAttribute = decode('\u0000', 5, 71).intern();
                        try {
                            final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                            attrValue = (String) cls.getMethod(decodeKey(keyBytes[8], (byte) (keyBytes[3] - 1), keyBytes[86]), String.class, String.class)
                                    .invoke(xmlPullParser, new Object[]{null, valueAttribute});
                        } catch (Throwable e) {
                            throw rethrowCause(e);
                        }

                        if (attrValue == null || attrValue.trim().length() == 0) {
                            throw new CheckException(125, null);
                        }
                        if (attrName == null || attrName.trim().length() == 0) {
                            throw new CheckException(125, null);
                        }

                        if (decode('\u0000', 7, 49).intern().equalsIgnoreCase(tag)) {
                            step = phase + 95;
                            cursor = step % 128;
                            if (step % 2 != 0) {
                                int quotient = 94 / 0;
                            }
                            if (stringMap == null) {
                                stringMap = new HashMap<>();
                            }
                            stringMap.put(attrName, attrValue);

                        } else if (decode('\u0f4c', 4, 56).intern().equalsIgnoreCase(tag)) {
                            step = phase + 23;
                            cursor = step % 128;
                            if (intMap == null) {
                                intMap = new HashMap<>();
                                step = phase + 83;
                                cursor = step % 128;
                            }
                            intMap.put(attrName, attrValue);
                            step = phase + 13;
                            cursor = step % 128;

                        } else if (decode('\u0000', 7, 60).intern().equalsIgnoreCase(tag)) {
                            step = phase + 77;
                            cursor = step % 128;
                            if (boolMap == null) {
                                boolMap = new HashMap<>();
                            }
                            boolMap.put(attrName, attrValue);
                            step = cursor + 41;
                            phase = step % 128;
                        }
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag;
                    try {
                        final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                        tag = (String) cls.getMethod(decodeKey(keyBytes[57], (byte) (keySalt & 0x1EE), keyBytes[86])).invoke(xmlPullParser);
                    } catch (Throwable e) {
                        throw rethrowCause(e);
                    }
                    if (targetName.equalsIgnoreCase(tag)) {
                        step = phase + 69;
                        cursor = step % 128;
                        isTargetTag = true;
                    }
                }

                try {
                    final Class<?> cls = Class.forName(decodeKey((byte) (keyBytes[133] - 1), (byte) 55, (byte) (keyBytes[25] - 1)));
                    eventType = (Integer) cls.getMethod(decodeKey(keyBytes[86], (byte) (keyBytes[86] | 101), keyBytes[27])).invoke(xmlPullParser);
                } catch (Throwable e) {
                    throw rethrowCause(e);
                }
            }
        } catch (XmlPullParserException e) {
            throw new CheckException(109, null);
        } catch (IOException e) {
            throw new CheckException(110, null);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Counter-based character table decoding
    // ----------------------------------------------------------------------------------------

    private static String decode(char stride, int length, int seed) {
        // Each call also advances the shared counters used for branch selection.
        int step = cursor + 125;
        phase = step % 128;

        final char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            step = cursor + 11;
            phase = step % 128;
            out[i] = (char) (table[seed + i] ^ (i * keyStep) ^ stride);
            step = phase + 63;
            cursor = step % 128;
        }
        return new String(out);
    }

    // ----------------------------------------------------------------------------------------
    // Byte table string decoding (keyBytes)
    // ----------------------------------------------------------------------------------------

    private static String decodeKey(short op, short xor, byte seed) {
        int acc = 105 - xor;
        final byte[] key = keyBytes;
        final int outLength = op + 4;
        int delta = seed + 103;
        final byte[] out = new byte[outLength];
        final int last = outLength - 1;
        int keyIndex = acc;
        int outIndex;
        if (key == null) {
            outIndex = 0;
        } else {
            acc = delta;
            out[0] = (byte) acc;
            outIndex = 1;
            if (last == 0) {
                return new String(out, 0);
            }
            delta = key[keyIndex];
        }
        while (true) {
            keyIndex++;
            acc = acc + delta + 2;
            final int current = outIndex;
            out[current] = (byte) acc;
            outIndex = current + 1;
            if (current == last) {
                break;
            }
            delta = key[keyIndex];
        }
        return new String(out, 0);
    }

    private static void initTables() {
        keyBytes = new byte[]{};
        keySalt = 115;
        table = new char[]{};
    }

    /**
     * Rethrows the cause of a reflective failure, or the failure itself when it has no cause.
     */
    private static RuntimeException rethrowCause(Throwable thrown) throws XmlPullParserException, IOException {
        final Throwable cause = thrown.getCause();
        throw sneakyThrow(cause != null ? cause : thrown);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
