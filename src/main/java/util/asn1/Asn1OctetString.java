package util.asn1;

import java.io.IOException;
import util.text.CharCipher;

public class Asn1OctetString extends Asn1Primitive {

    private static byte[] lookupBytes = null;
    private static int stateA;
    private static int stateB;
    private static char[] charAlphabet;
    private static char padChar;

    static {
        initLookupBytes();
        stateA = 0;
        stateB = 1;
        charAlphabet = new char[]{};
        padChar = '\u0005';
    }

    public Asn1OctetString(byte[] data, int offset) {
        super(data, offset);
    }

    public static Asn1OctetString getInstance(Object obj) {
        try {
            int counter = stateA + 95;
            stateB = counter % 128;
            if (obj == null || obj instanceof Asn1OctetString) {
                return (Asn1OctetString) obj;
            }
            if (obj instanceof Asn1Encodable) {
                Asn1Primitive rv = (Asn1Encodable) obj;
                return new Asn1OctetString(rv.data, rv.offset);
            }
            if (obj instanceof byte[]) {
                int parseCounter = stateA + 27;
                stateB = parseCounter % 128;
                int parity = parseCounter % 2;
                Exception failure;
                parse: {
                    Asn1OctetString rv;
                    byte nameKey;
                    try {
                        if (parity != 0) {
                            return (Asn1OctetString) Asn1Value.fromByteArray((byte[]) obj);
                        }
                        rv = (Asn1OctetString) Asn1Value.fromByteArray((byte[]) obj);
                        nameKey = (byte) 12;
                    } catch (Exception e) {
                        failure = e;
                        break parse;
                    }
                    try {
                        Class<Object> type = Object.class;
                        byte nameStart = lookupBytes[4];
                        ((Integer) type.getMethod(decodeName(nameKey, nameStart, (byte) (nameStart + 1)), (Class<?>[]) null)
                                .invoke(null, (Object[]) null)).intValue();
                        return rv;
                    } catch (Throwable t) {
                        try {
                            // unwrap the exception raised by the reflective call
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        } catch (Exception e) {
                            failure = e;
                        }
                    }
                }
                StringBuilder message = new StringBuilder()
                        .append(decodeString((byte) 104, 31, "").intern());
                String detail;
                try {
                    Class<?> type = Exception.class;
                    byte nameStart = lookupBytes[4];
                    byte nameLength = nameStart;
                    detail = (String) type.getMethod(decodeName(nameStart, nameLength, nameLength), (Class<?>[]) null)
                            .invoke(failure, (Object[]) null);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                throw new IllegalArgumentException(message.append(detail).toString());
            }

            StringBuilder message = new StringBuilder()
                    .append(decodeString((byte) 36, 31, "").intern());
            Class<?> type;
            try {
                type = (Class<?>) Object.class.getMethod(
                        decodeName((byte) -lookupBytes[3], lookupBytes[4], (byte) -lookupBytes[10]), (Class<?>[]) null)
                        .invoke(obj, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            throw new IllegalArgumentException(message.append(type.getName()).toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    boolean isConstructed() {
        int counter = stateB + 89;
        stateA = counter % 128;
        return counter % 2 != 0;
    }

    @Override
    int encodedLength() {
        int counter = stateB + 109;
        stateA = counter % 128;
        return counter % 2 != 0
                ? 0 >> Asn1Length.lengthSize(data.length >>> 1) >> data.length << 0
                : Asn1Length.lengthSize(data.length + 1) + 1 + data.length + 1;
    }

    @Override
    void encode(Asn1OutputBase out) throws IOException {
        int counter = stateB + 85;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            byte[] denc = Asn1Primitive.toDerForm(data, offset);
            byte[] octs = new byte[denc.length >> 0];
            octs[1] = (byte) leadingByte();
            System.arraycopy(denc, 1, octs, 1, octs.length >> 0);
            out.writeEncoded(5, octs);
        } else {
            byte[] denc = Asn1Primitive.toDerForm(data, offset);
            byte[] octs = new byte[denc.length + 1];
            octs[0] = (byte) leadingByte();
            System.arraycopy(denc, 0, octs, 1, octs.length - 1);
            out.writeEncoded(3, octs);
        }
    }

    private static String decodeString(byte shift, int count, String encoded) {
        Object source = encoded;
        if (encoded != null) {
            source = encoded.toCharArray();
            int counter = stateB + 119;
            stateA = counter % 128;
        }
        char[] chars = (char[]) source;
        char[] alphabet = charAlphabet;
        char key = padChar;
        char[] out = new char[count];
        // an odd trailing character is only shifted
        if (count % 2 != 0) {
            int counter = stateB + 45;
            stateA = counter % 128;
            count--;
            out[count] = (char) (chars[count] - shift);
        }
        if (count > 1) {
            int index = 0;
            while (index < count) {
                char first = chars[index];
                int next = index + 1;
                char second = chars[next];
                if (first == second) {
                    out[index] = (char) (first - shift);
                    out[next] = (char) (second - shift);
                } else {
                    int firstRow = CharCipher.row(first, key);
                    int firstColumn = CharCipher.column(first, key);
                    int secondRow = CharCipher.row(second, key);
                    int secondColumn = CharCipher.column(second, key);
                    if (firstColumn == secondColumn) {
                        int counter = stateB + 93;
                        stateA = counter % 128;
                        int firstShifted = CharCipher.shift(firstRow, key);
                        int secondShifted = CharCipher.shift(secondRow, key);
                        int firstCell = CharCipher.indexOf(firstShifted, firstColumn, key);
                        int secondCell = CharCipher.indexOf(secondShifted, secondColumn, key);
                        out[index] = alphabet[firstCell];
                        out[next] = alphabet[secondCell];
                    } else if (firstRow == secondRow) {
                        int firstShifted = CharCipher.shift(firstColumn, key);
                        int secondShifted = CharCipher.shift(secondColumn, key);
                        int firstCell = CharCipher.indexOf(firstRow, firstShifted, key);
                        int secondCell = CharCipher.indexOf(secondRow, secondShifted, key);
                        out[index] = alphabet[firstCell];
                        out[next] = alphabet[secondCell];
                    } else {
                        int firstCell = CharCipher.indexOf(firstRow, secondColumn, key);
                        int secondCell = CharCipher.indexOf(secondRow, firstColumn, key);
                        out[index] = alphabet[firstCell];
                        out[next] = alphabet[secondCell];
                    }
                }
                index += 2;
                int counter = stateB + 33;
                stateA = counter % 128;
            }
        }
        return new String(out);
    }

    private static String decodeName(short base, short count, int start) {
        int size = count * 2 + 8;
        int position = 18 - start * 7;
        byte[] table = lookupBytes;
        int value = 116 - base;
        byte[] bytes = new byte[size];
        int index;
        if (table == null) {
            value = size + -value - 2;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (++index == size) {
                return new String(bytes, 0);
            }
            value = value + -table[position] - 2;
            position++;
        }
    }

    private static void initLookupBytes() {
        lookupBytes = new byte[]{};
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
