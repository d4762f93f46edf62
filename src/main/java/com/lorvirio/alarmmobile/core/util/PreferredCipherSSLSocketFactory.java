/*
 * Wraps another SSLSocketFactory so that each socket it creates gets its enabled cipher suites
 * reordered, with up to four preferred suites placed first. Every createSocket overload lets the
 * delegate build the socket, casts it to SSLSocket and enables the delegate's default suites as
 * reordered by a shared helper. The two suite-list getters return the delegate's lists reordered
 * the same way. The delegate is the only state the factory holds.
 */
package com.lorvirio.alarmmobile.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class PreferredCipherSSLSocketFactory extends SSLSocketFactory {
    /**
     * All socket creation and both base suite lists come from this wrapped factory; it is not
     * null-checked, so a null delegate fails on first use.
     */
    private final SSLSocketFactory delegate;

    //Preferred Cipher Suites
    private static final String[] PREFERRED_CIPHER_SUITE = new String[]{
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_WITH_AES_128_CBC_SHA"
    };

    public PreferredCipherSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // The same reordered list that each created socket gets enabled, so the reported defaults
        // match the real sockets.
        return setupPreferredDefaultCipherSuites(delegate);
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return setupPreferredSupportedCipherSuites(delegate);
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException, UnknownHostException {
        final Socket socket = delegate.createSocket(host, port);
        // The cast throws ClassCastException if the delegate returns a socket that is not an
        // SSLSocket.
        final SSLSocket sslSocket = (SSLSocket)socket;
        sslSocket.setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        final Socket socket = delegate.createSocket(host, port);
        final SSLSocket sslSocket = (SSLSocket)socket;
        sslSocket.setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port,
                               final boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose is passed through, so when true,
        // closing the TLS socket also closes the underlying one.
        final Socket sslSocketRaw = delegate.createSocket(socket, host, port, autoClose);
        final SSLSocket sslSocket = (SSLSocket)sslSocketRaw;
        sslSocket.setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return sslSocketRaw;
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost,
                               final int localPort) throws IOException, UnknownHostException {
        final Socket socket = delegate.createSocket(host, port, localHost, localPort);
        final SSLSocket sslSocket = (SSLSocket)socket;
        sslSocket.setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
                               final InetAddress localAddress, final int localPort) throws IOException {
        final Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        final SSLSocket sslSocket = (SSLSocket)socket;
        sslSocket.setEnabledCipherSuites(setupPreferredDefaultCipherSuites(delegate));
        return socket;
    }

    //returns the default cipher suites with the preferred ones moved to the front
    private static String[] setupPreferredDefaultCipherSuites(final SSLSocketFactory delegate){
        final String[] cipherSuites = delegate.getDefaultCipherSuites();
        final ArrayList<String> orderedCipherSuites = new ArrayList<>(Arrays.asList(cipherSuites));
        // Walking backwards and inserting each match at index 0 leaves the preferred suites in
        // array order. Example: defaults [A, X, P2, P1], where P1 and P2 are the first two
        // preferred. i=1 gives [P2, A, X, P1], then i=0 gives [P1, P2, A, X]. A preferred suite
        // missing from the defaults is skipped because remove returns false.
        for(int i = PREFERRED_CIPHER_SUITE.length - 1; i >=0; i--) {
            if (orderedCipherSuites.remove(PREFERRED_CIPHER_SUITE[i])) {
                orderedCipherSuites.add(0, PREFERRED_CIPHER_SUITE[i]);
            }
        }
        return orderedCipherSuites.toArray(new String[orderedCipherSuites.size()]);
    }

    //returns the supported cipher suites with the preferred ones moved to the front
    private static String[] setupPreferredSupportedCipherSuites(final SSLSocketFactory delegate){
        final String[] cipherSuites = delegate.getSupportedCipherSuites();
        final ArrayList<String> orderedCipherSuites = new ArrayList<>(Arrays.asList(cipherSuites));
        // Here each preferred name is inserted whether or not remove found it. The result
        // therefore always starts with all four preferred names, followed by the delegate's other
        // supported suites in their original order.
        for(int i = PREFERRED_CIPHER_SUITE.length - 1; i >=0; i--) {
            orderedCipherSuites.remove(PREFERRED_CIPHER_SUITE[i]);
            orderedCipherSuites.add(0, PREFERRED_CIPHER_SUITE[i]);
        }
        return orderedCipherSuites.toArray(new String[orderedCipherSuites.size()]);
    }
}
