/*
 * Coded exception with its code fixed at 1010 and a caller-chosen subcode.
 */
package util.env;

import util.support.CodedException;

public class CodedException2 extends CodedException {
    public CodedException2(int subcode, String message) {
        super(1010, subcode, message);
    }
}
