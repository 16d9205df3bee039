package com.evdeto;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * GlideModule — remplace le client HTTP par défaut de Glide
 * par un client avec le trust manager et la vérification de nom d'hôte de la plateforme.
 */
@GlideModule
public class EvdetoGlideModule extends AppGlideModule {

    /**
     * Any failure while building the TLS setup falls back to a default OkHttpClient, so Glide still
     * gets a working loader.
     */
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client;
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

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            // A null factory throws here and therefore takes the fallback path below.
            if (socketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            // OkHttp derives the certificate chain cleaner from the same trust manager.
            clientBuilder.sslSocketFactory(socketFactory, trustManager);
            client = clientBuilder.build();

        } catch (Exception e) {
            // This client has neither the custom socket factory nor the chain cleaner.
            client = new OkHttpClient();
        }

        // Remplace le loader HTTP de Glide par celui basé sur notre client
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));

    }
}
