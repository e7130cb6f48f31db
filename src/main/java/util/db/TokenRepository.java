package util.db;

/**
 * Provide specification for basic data storage services
 *
 */
public interface TokenRepository {
    /**
     * Each operation takes an untyped argument whose shape the implementation defines.
     */
    public long insert(Object params);
    public long update(Object params);
    public long delete(Object params);
    public void close();
    public Object find(Object params);
}
