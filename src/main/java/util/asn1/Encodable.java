/*
 * Joins the parser-source and writable contracts into one memberless type.
 */
package util.asn1;

public interface Encodable
    extends Asn1ParserSource, Asn1Writable
    {
    }
