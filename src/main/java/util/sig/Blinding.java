package util.sig;

public interface Blinding {
    boolean isBlinded();
}
