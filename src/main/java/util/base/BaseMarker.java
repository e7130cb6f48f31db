package util.base;

public interface BaseMarker {
}
