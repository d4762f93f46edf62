/*
 * Wraps another SSLSocketFactory so that every socket it creates has its cipher suites reordered,
 * with four preferred suites moved to the front. Each createSocket overload delegates creation,
 * recomputes the reordered list from the delegate's default suites, and sets it as the socket's
 * enabled suites. The two getters report the delegate's default and supported lists, reordered in
 * the same way. A preferred suite is never added if the delegate's list does not already contain
 * it.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class PreferredCipherSSLSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    /**
     * Priority order, highest first; the reorder loops keep this order at the front of the result.
     */
    private static final String [] PREFERRED_CIPHER_SUITE = {
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_128_CBC_SHA" };

    public PreferredCipherSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.delegate = sslSocketFactory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reordered, not filtered, so the result has the same entries as the delegate's defaults.
        return setupPreferredDefaultCipherSuites(delegate);
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return setupPreferredSupportedCipherSuites(delegate);
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        final Socket socket = delegate.createSocket(host, port);
        final String[] cipherSuites = setupPreferredDefaultCipherSuites(delegate);
        // Requires the delegate to return SSLSocket instances; any other socket type makes this
        // cast throw ClassCastException.
        final SSLSocket sslSocket = (SSLSocket) socket;
        // The enabled list comes from the default suites rather than the supported ones, so a
        // preferred suite that the delegate supports but does not enable by default stays off.
        sslSocket.setEnabledCipherSuites(cipherSuites);
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port) throws IOException {
        final Socket socket = delegate.createSocket(address, port);
        final String[] cipherSuites = setupPreferredDefaultCipherSuites(delegate);
        final SSLSocket sslSocket = (SSLSocket) socket;
        sslSocket.setEnabledCipherSuites(cipherSuites);
        return socket;
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket; autoClose is passed through unchanged to
        // the delegate.
        final Socket layeredSocket = delegate.createSocket(socket, host, port, autoClose);
        final String[] cipherSuites = setupPreferredDefaultCipherSuites(delegate);
        final SSLSocket sslSocket = (SSLSocket) layeredSocket;
        sslSocket.setEnabledCipherSuites(cipherSuites);
        return layeredSocket;
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        final Socket socket = delegate.createSocket(host, port, localHost, localPort);
        final String[] cipherSuites = setupPreferredDefaultCipherSuites(delegate);
        final SSLSocket sslSocket = (SSLSocket) socket;
        sslSocket.setEnabledCipherSuites(cipherSuites);
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        final Socket socket = delegate.createSocket(host, port, localHost, localPort);
        final String[] cipherSuites = setupPreferredDefaultCipherSuites(delegate);
        final SSLSocket sslSocket = (SSLSocket) socket;
        sslSocket.setEnabledCipherSuites(cipherSuites);
        return socket;
    }

    /**
     * Returns the default cipher suites with the preferred ones moved to the front.
     */
    private static String[] setupPreferredDefaultCipherSuites(final SSLSocketFactory factory) {
        final String[] defaultCipherSuites = factory.getDefaultCipherSuites();
        final ArrayList<String> result = new ArrayList<String>(Arrays.asList(defaultCipherSuites));

        // Walking the array backwards and inserting each hit at index 0 leaves the hits in array
        // order. For example, with defaults [D1, P2, P0]: i=2 moves P2 to the front, giving [P2,
        // D1, P0]; i=0 then moves P0, giving [P0, P2, D1]. Suites not in the list are skipped
        // because remove returns false.
        for (int i = PREFERRED_CIPHER_SUITE.length - 1; i >= 0; i--) {
            if (result.remove(PREFERRED_CIPHER_SUITE[i])) {
                result.add(0, PREFERRED_CIPHER_SUITE[i]);
            }
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Returns the supported cipher suites with the preferred ones moved to the front.
     */
    private static String[] setupPreferredSupportedCipherSuites(final SSLSocketFactory factory) {
        // Same reorder as the default variant, applied to the full supported list.
        final String[] supportedCipherSuites = factory.getSupportedCipherSuites();
        final ArrayList<String> result = new ArrayList<String>(Arrays.asList(supportedCipherSuites));

        for (int i = PREFERRED_CIPHER_SUITE.length - 1; i >= 0; i--) {
            if (result.remove(PREFERRED_CIPHER_SUITE[i])) {
                result.add(0, PREFERRED_CIPHER_SUITE[i]);
            }
        }

        return result.toArray(new String[result.size()]);
    }

}
