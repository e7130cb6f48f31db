package util.asn1;

/** Marks an ASN.1 CHOICE, which is only ever tagged explicitly. */
public interface ValueWrapper {
}
