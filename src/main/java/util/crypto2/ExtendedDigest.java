/*
 * Digest contract that also reports an extra byte length value.
 */
package util.crypto2;

public abstract interface ExtendedDigest extends Digest {
	int getByteLength();
}
