/*
 * Declares checks for platform and socket TLS support, plus setting application protocols on an
 * SSL socket and reading back the selected one.
 */
package util.compat;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface TlsPlatform {
    boolean isSupported();

    boolean isSocketSupported(SSLSocket sslSocket);

    void configureProtocols(SSLSocket sslSocket, String str, List<? extends Protocol> list);

    String getSelectedProtocol(SSLSocket sslSocket);
}
