package com.lorvirio.alarmmobile.core.util;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Description: Class which provides the trust managers used for the app's TLS connections.
 */
public class AlarmTrustManagerFactory {

    /**
     * The platform's trust manager (system certificate authorities); debug builds that talk to a
     * dev, local or test server, whose certificates are not signed by a public authority, trust
     * any certificate.
     *
     * @param buildConfigHelper the build configuration
     * @return the trust manager to use for the app's server
     * @throws GeneralSecurityException if the platform has no X509 trust manager
     */
    public static TrustManager createTrustManager(BuildConfigHelper buildConfigHelper) throws GeneralSecurityException {
        if (buildConfigHelper.isDebug()
            && (buildConfigHelper.debugUsesDevServer()
                || buildConfigHelper.debugUsesLocalServer()
                || buildConfigHelper.debugUsesTestServer()
                || buildConfigHelper.debugUsesTempTestServer())) {
            return getNoCertTrustManager();
        }

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    /**
     * A trust manager that accepts any certificate, for devices on the local network (cameras)
     * that use self-signed certificates.
     *
     * @return the trust manager
     */
    @SuppressLint("TrustAllX509TrustManager")
    public static TrustManager getNoCertTrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }
}
