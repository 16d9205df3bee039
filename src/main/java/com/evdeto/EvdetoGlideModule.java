package com.evdeto;

import android.content.Context;

import com.bumptech.glide.b_2;
import com.bumptech.glide.c_2;
import com.bumptech.glide.l_2;

import http.HttpClient;
import http.PlaybackListenerHolder;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import loader.UrlLoaderFactory;
import tls.TlsPlatform;

/**
 * GlideModule — remplace le client HTTP par défaut de Glide
 * par un client avec le trust manager et la vérification de nom d'hôte de la plateforme.
 */
public class EvdetoGlideModule extends c_2 {

    /**
     * Any failure while building the TLS setup falls back to a default HttpClient, so Glide still
     * gets a working loader.
     */
    @Override
    public final void q(Context context, b_2 builder, l_2 registry) {
        HttpClient client;
        try {
            // Trust manager par défaut de la plateforme
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            tmf.init((KeyStore) null);
            X509TrustManager defaultTm = null;
            // The first X509TrustManager found is used for both the SSL context and the chain
            // cleaner, so both trust the same roots.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTm = (X509TrustManager) tm;
                    break;
                }
            }
            if (defaultTm == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            final X509TrustManager trustManager = defaultTm;

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);

            PlaybackListenerHolder clientBuilder = new PlaybackListenerHolder();
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            // A null factory throws here and therefore takes the fallback path below.
            if (socketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            clientBuilder.sslSocketFactory = socketFactory;
            clientBuilder.certificateChainCleaner = TlsPlatform.current.buildCertificateChainCleaner(trustManager);
            client = new HttpClient(clientBuilder);

        } catch (Exception e) {
            // This client has neither the custom socket factory nor the chain cleaner.
            client = new HttpClient();
        }

        // Remplace le loader HTTP de Glide par celui basé sur notre client
        registry.k(new UrlLoaderFactory(client));

    }
}
