package com.pingan.driverway.net;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for the https connections HurlStack opens.
 */
public class SslSocketFactoryProvider {

    /**
     * The platform's factory, which checks the server certificate against the system trust store.
     */
    public static SSLSocketFactory getSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
