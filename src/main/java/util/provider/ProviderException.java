package util.provider;

import util.support.CodedException;

/**
 * A failure of a cipher or key provider.
 */
public class ProviderException extends CodedException {

    public ProviderException(int subCode, String message) {
        super(1003, subCode, message);
    }
}
