package util.asn1;

import util.transform.BlockTransform;

public abstract class CipherValue extends Asn1Value implements Encodable {

    int value;
    boolean visible = true;
    boolean hasExtra = false;
    Asn1Writable delegate = null;

    // Key table and data used to decode the hidden strings of this class
    private static int[] tableKeys;
    private static byte[] encodedData;

    static {
        initData();
        tableKeys = new int[]{};
    }

    public CipherValue(boolean visible, int value, Asn1Writable delegate) {
        this.visible = visible;
        this.value = value;
        if (visible) {
            this.delegate = delegate;
        } else {
            boolean isWrapper = delegate.toAsn1Value() instanceof ValueWrapper;
            this.delegate = delegate;
        }
    }

    public int getValue() {
        return value;
    }

    public Asn1Value getInner() {
        if (delegate == null) {
            return null;
        }

        return delegate.toAsn1Value();
    }

    @Override
    boolean isEqualTo(Asn1Value o) {

        if (!(o instanceof CipherValue)) {
            return false;
        }

        CipherValue that = (CipherValue) o;
        if ((this.value == that.value) && (this.hasExtra == that.hasExtra)
                && (this.visible == that.visible)) {

            if (this.delegate == null) {
                if (that.delegate != null) {
                    return false;
                }
            } else if (!this.delegate.toAsn1Value().equals(that.delegate.toAsn1Value())) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    Asn1Value toVariantA() {
        return new ValueVariantA(this.visible, this.value, this.delegate);
    }

    @Override
    Asn1Value toDerValue() {
        return new Asn1TaggedObject(this.visible, this.value, this.delegate);
    }

    @Override
    public int hashCode() {
        try {
            int hash = this.value;
            if (this.delegate == null) {
                return hash;
            }

            Asn1Writable o = this.delegate;
            int delegateHash;
            try {
                byte key = encodedData[0];
                delegateHash = (Integer) Object.class
                        .getMethod(decodeName(key, key, key), (Class<?>[]) null)
                        .invoke(o, (Object[]) null);
            } catch (Throwable e) {
                // Rethrow what the invoked method threw, if anything
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            return hash ^ delegateHash;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Asn1Value readObject() {
        toAsn1Value();
        return this;
    }

    static void initData(){ encodedData = new byte[]{}; }

    private static String decodeName(int lowV, byte fc, byte sc) {
        int ic = 4 + sc * 4;
        int size = 8 + (fc * 2);
        byte[] field = encodedData;
        int keyValue = 104 - (lowV * 2);

        byte[] dig = new byte[size];
        int current = size - 1;

        decode: {
            int index;
            int max;
            if (field == null) {
                index = 0;
                max = current;
            } else {
                max = current;
                current = keyValue;
                int pos = 0;
                dig[pos] = (byte) current;
                index = pos + 1;
                if (pos == max) {
                    break decode;
                }
                keyValue = field[ic];
            }

            while (true) {
                current = current - keyValue + 3;
                ic++;
                int pos = index;
                dig[pos] = (byte) current;
                index = pos + 1;
                if (pos == max) {
                    break;
                }
                keyValue = field[ic];
            }
        }

        return new String(dig, 0);
    }

    private static String decodeChars(int[] codes, int len) {

        char original[] = new char[4];
        char decoded[] = new char[(codes.length << 1)];
        int keys[] = tableKeys.clone();

        int adj = 0;

        while (adj < codes.length) {
            original[0] = (char) (codes[adj] >> 16);
            original[1] = (char) (codes[adj]);
            original[2] = (char) (codes[adj + 1] >> 16);
            original[3] = (char) (codes[adj + 1]);

            BlockTransform.transform(original, keys, /* encipher */false);

            decoded[(adj << 1)] = original[0];
            decoded[(adj << 1) + 1] = original[1];
            decoded[(adj << 1) + 2] = original[2];
            decoded[(adj << 1) + 3] = original[3];
            adj += 2;
        }

        return new String(decoded, 0, len);
    }

    @Override
    public String toString() {

        String extra1 = decodeChars(new int[] {}, 1).intern();
        String extra2 = decodeChars(new int[] {}, 1).intern();

        return new StringBuilder(extra1).append(this.value).append(extra2).append(this.delegate).toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
