package util.compat;

import java.util.List;

import javax.net.ssl.SSLSocket;

import util.http.TlsProtocol;

public interface TlsPlatform {
    boolean isSupported();

    /**
     * Checks one socket, apart from isSupported for the platform.
     */
    boolean isSocketSupported(SSLSocket sslSocket);

    void configureProtocols(SSLSocket sslSocket, String str, List<? extends TlsProtocol> list);

    String getSelectedProtocol(SSLSocket sslSocket);
}
