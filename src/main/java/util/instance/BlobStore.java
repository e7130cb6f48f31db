package util.instance;

import java.util.Map;
import util.exception.ClientException;

/**
 * Keeps named byte arrays under a numeric id.
 */
public interface BlobStore {

    enum KEYS {
        IV, DATA;

        public String key() {
            return name();
        }
    }

    boolean exists(long id) throws ClientException;

    void create(long id, Map<String, byte[]> values) throws ClientException;

    void update(long id, Map<String, byte[]> values) throws ClientException;

    Map<String, byte[]> read(long id) throws ClientException;

    void delete(long id) throws ClientException;
}
