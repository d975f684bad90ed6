package com.google.api.client.googleapis.javanet;

import c.c.b.b.a_2;
import c.c.c.a.b.g0.b_2;
import c.c.c.a.b.g0.e_2;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.mtls.MtlsProvider;
import com.google.api.client.googleapis.mtls.MtlsUtils;

import java.net.Proxy;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides instances of {@link e_2} that work with Google API servers.
 */
public class GoogleNetHttpTransport {

    public static e_2 newTrustedTransport(MtlsProvider mtlsProvider)
            throws KeyStoreException, NoSuchAlgorithmException {
        KeyStore mtlsKeyStore = null;
        String mtlsKeyStorePassword = null;
        if (mtlsProvider.useMtlsClientCertificate()) {
            mtlsKeyStore = mtlsProvider.getKeyStore();
            mtlsKeyStorePassword = mtlsProvider.getKeyStorePassword();
        }

        // When mTLS is not configured, return the transport with default mTLS config
        if (mtlsKeyStore == null || mtlsKeyStorePassword == null) {
            KeyStore trustStore = GoogleUtils.getCertificateTrustStore();
            SSLContext sslContext = a_2.w();
            a_2.x(sslContext, trustStore, a_2.v());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            Proxy proxy = null;
            if (System.getProperty("com.google.api.client.should_use_proxy") != null) { // disabled by default
                proxy = e_2.a();
            }
            return proxy == null ? new e_2(null, socketFactory, null, false) :
                    new e_2(new b_2(proxy), socketFactory, null, false);
        }

        // When mTLS is configured, return the transport with mTLS set
        boolean usingMtlsTransport = mtlsKeyStore.size() > 0;

        KeyStore trustStore = GoogleUtils.getCertificateTrustStore();
        SSLContext sslContext = a_2.w();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        a_2
                .y(sslContext, trustStore, a_2.v(), mtlsKeyStore, mtlsKeyStorePassword, keyManagerFactory);

        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        Proxy proxy = null;
        if (System.getProperty("com.google.api.client.should_use_proxy") != null) { // disabled by default
            proxy = e_2.a();
        }

        return proxy == null ? new e_2(null, socketFactory, null, usingMtlsTransport) :
                new e_2(new b_2(proxy), socketFactory, null, usingMtlsTransport);
    }

    private GoogleNetHttpTransport() {
    }

    public static e_2 newTrustedTransport() throws KeyStoreException, NoSuchAlgorithmException {
        return newTrustedTransport(MtlsUtils.getDefaultMtlsProvider());
    }
}
