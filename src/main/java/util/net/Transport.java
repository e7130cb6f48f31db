package util.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Fetches a resource over the network and keeps the header fields of the last answer.
 */
public interface Transport {

    ByteArrayInputStream openStream(URL url, Map<String, String> headers) throws IOException;

    Map<String, List<String>> getHeaderFields();
}
