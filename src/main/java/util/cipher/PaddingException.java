package util.cipher;

import java.security.GeneralSecurityException;

/** A padding failure of the symmetric cipher. */
public class PaddingException extends GeneralSecurityException {
}
