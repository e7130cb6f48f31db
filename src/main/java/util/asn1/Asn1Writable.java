package util.asn1;

public interface Asn1Writable {

    Asn1Value toAsn1Value();
}
