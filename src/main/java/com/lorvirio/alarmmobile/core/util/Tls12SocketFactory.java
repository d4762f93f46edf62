/*
 * Wraps another SSLSocketFactory so that TLS sockets it creates are limited to TLS 1.1 and 1.2.
 * Every createSocket overload lets the delegate build the socket, then passes it through patch,
 * which sets the enabled protocols. Cipher suite lists come unchanged from the delegate.
 */
package com.lorvirio.alarmmobile.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory
{
    final SSLSocketFactory delegate;

    /**
     * Standard JSSE protocol names accepted by setEnabledProtocols; TLS 1.0 and SSL 3.0 are
     * absent, so sockets cannot negotiate them.
     */
    private static final String[] TLS_V11_V12_ONLY = {"TLSv1.1", "TLSv1.2"};

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket, then restricts its protocols like the other
        // overloads.
        return patch(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket socket) {
        // A result that is not an SSLSocket, including null, is returned as it is instead of
        // failing.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_V11_V12_ONLY);
        }
        return socket;
    }
}
