package util.config;

/** Settings of a cache: size, limit, timeout, mode and eviction strategy. */
public interface CacheConfig {

    void setLimit(int limit);

    void setSize(int size);

    void setMode(CacheMode mode);

    void setTimeoutMillis(long timeoutMillis);

    void setStrategy(EvictionPolicy strategy);

    enum CacheMode { DEFAULT }

    enum EvictionPolicy { DEFAULT }

    enum Sizing { DEFAULT }

    enum Priority { DEFAULT }
}
