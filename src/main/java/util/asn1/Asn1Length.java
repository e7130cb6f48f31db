package util.asn1;

/** Sizes of DER length and tag fields. */
final class Asn1Length {

    private Asn1Length() {
    }

    static int lengthSize(int length) {
        int size = 1;
        if (length > 127) {
            for (int rest = length; rest != 0; rest >>>= 8) {
                size++;
            }
        }
        return size;
    }

    static int tagSize(int tagNo) {
        int size = 1;
        if (tagNo >= 31) {
            for (int rest = tagNo; rest != 0; rest >>>= 7) {
                size++;
            }
        }
        return size;
    }
}
