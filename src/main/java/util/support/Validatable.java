package util.support;

public interface Validatable {
    boolean isValid();
}
