package util.vault;

import java.util.Map;
import java.util.Set;
import util.exception.ClientException;

/**
 * Entries kept under an alias, each with its attributes.
 */
public interface Store {

    enum Attribute {
        DATA;

        public String getKey() {
            return name();
        }
    }

    boolean contains(String alias) throws ClientException;

    Map<String, Object> getAttributes(String alias) throws ClientException;

    void delete(String alias) throws ClientException;

    Set<String> getAliases() throws ClientException;
}
