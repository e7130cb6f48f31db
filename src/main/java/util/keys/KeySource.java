package util.keys;

public interface KeySource {

    KeyMaterial getKey();

    byte[] getData();
}
