package util.integrity;

/**
 * A check of the environment that gives a verdict; a rejected verdict means it is compromised.
 */
public interface MacProvider {

    enum Verdict {
        ACCEPTED,
        REJECTED
    }

    Verdict verify();

    default boolean isCompromised() {
        return verify() == Verdict.REJECTED;
    }
}
