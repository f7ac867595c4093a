package com.pingan.bbdrive.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS settings of the app's HTTP clients: the platform's trusted certificates and host name check.
 */
public class HttpsHelper {

    public static SSLSocketFactory getFixedSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getFixedHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
