package util.support;

public interface Verifiable {
    boolean isVerified();
}
