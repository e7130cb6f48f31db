/*
 * Base class giving subclasses a block size and a SecureRandom field.
 */
package util.crypto2;

import java.security.SecureRandom;

public class RandomSourceBase {

		protected int blockSize;
		protected SecureRandom random;

}
