package util.text;

public interface Tag<T> {
}
