/*
 * Subclass of NativeAccessor whose protected constructor always passes null to the superclass.
 */
package util.codec4;

import util.base.NativeAccessor;

public class Wrapper extends NativeAccessor {

	protected Wrapper() {
		super(null);
	}
}
