package util.emptymap;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import util.markers.ReadOnlyMap;

final class EmptyMap implements Map, Serializable, ReadOnlyMap {
    public static final EmptyMap INSTANCE = new EmptyMap();

    private EmptyMap() {
    }

    public Set<Entry> emptyEntries() {
        return Collections.EMPTY_SET;
    }

    public Set<Object> emptyKeys() {
        return Collections.EMPTY_SET;
    }

    public final boolean containsValue(Object value) {
        return value instanceof Void ? this.containsNullValue((Void)value) : false;
    }

    public Collection emptyValues() {
        return Collections.EMPTY_LIST;
    }

    public final Set<Entry> entrySet() {
        return this.emptyEntries();
    }

    public boolean equals(Object other) {
        return other instanceof Map && ((Map)other).isEmpty();
    }

    public final Set<Object> keySet() {
        return this.emptyKeys();
    }

    public final int size() {
        return this.emptySize();
    }

    public final Collection values() {
        return this.emptyValues();
    }

    public boolean containsNullValue(Void value) {
        Objects.requireNonNull(value, "value");
        return false;
    }

    public int emptySize() {
        return 0;
    }

    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean containsKey(Object key) {
        return false;
    }

    public Void get(Object key) {
        return null;
    }

    public int hashCode() {
        return 0;
    }

    public boolean isEmpty() {
        return true;
    }

    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public void putAll(Map from) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public String toString() {
        return "{}";
    }
}
