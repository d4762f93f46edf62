package com.lorvirio.alarmmobile.core.util;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Description: Class which provides factory methods which create SSLSocketFactorys for various purposes.
 */
@SuppressWarnings("PMD.AvoidThrowingRawExceptionTypes")
public class AlarmSslSocketFactoryFactory {

    /**
     * Creates and returns a socket factory that only uses TLS v1.2.
     *
     * @param trustManager the trust manager to use
     * @return the created socket factory
     * @throws GeneralSecurityException if there is a security exception
     */
    public static SSLSocketFactory createTls12SocketFactory(TrustManager trustManager)
            throws GeneralSecurityException {
        // Requesting the "TLSv1.2" context does not by itself guarantee that sockets enable that
        // protocol on every device.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        initSslContext(sslContext, trustManager);

        // Only devices flagged by BaseVersionUtils get the Tls12SocketFactory wrapper; all others
        // receive the context's factory directly.
        return BaseVersionUtils.deviceRequiresExplicitTls12Enablement()
               ? new Tls12SocketFactory(sslContext.getSocketFactory()) : sslContext.getSocketFactory();
    }

    /**
     * Creates and returns a socket factory that prefers certain cipher suites.
     *
     * @param trustManager the trust manager to use
     * @return the created socket factory
     * @throws GeneralSecurityException if there is a security exception
     */
    public static SSLSocketFactory createPreferredCipherSocketFactory(TrustManager trustManager)
            throws GeneralSecurityException {
        // "TLS" leaves protocol version selection to the provider; the wrapper only handles cipher
        // preference.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        initSslContext(sslContext, trustManager);

        return new PreferredCipherSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Initializes an SSL context using the specified trust manager.
     *
     * @param sslContext the context to initialize
     * @param trustManager the trust manager to apply to the context
     * @throws KeyManagementException if there is a key management exception
     */
    private static void initSslContext(
            SSLContext sslContext,
            TrustManager trustManager) throws KeyManagementException {
        // Null key managers and a null SecureRandom leave those to the provider defaults. Server
        // trust rests solely on the one trust manager given.
        sslContext.init(null, new TrustManager[] {trustManager}, null);
    }
}
