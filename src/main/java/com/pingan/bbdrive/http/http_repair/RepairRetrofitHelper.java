/*
 * Builds one Retrofit for the repair backend, with its own OkHttp client, on first use and creates
 * service proxies from it.
 */
package com.pingan.bbdrive.http.http_repair;

import com.pingan.bbdrive.http.HttpsHelper;
import com.pingan.bbdrive.utils.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the repair backend.
 */
public class RepairRetrofitHelper {
    /**
     * Constants.server swaps in scheme, host and port when bbdrive.server is set; the trailing
     * slash keeps relative paths under /repair/.
     */
    public static final String URL_REPAIR_BASE = Constants.server("http://repair.example/repair/");

    private static Retrofit sRetrofit;

    /**
     * Synchronized, so concurrent first calls build only one instance; later calls reuse it.
     */
    public static synchronized <T> T createReq(Class<T> service) {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(HttpsHelper.getFixedSocketFactory())
                    .hostnameVerifier(HttpsHelper.getFixedHostnameVerifier())
                    .build();
            sRetrofit = new Retrofit.Builder().baseUrl(URL_REPAIR_BASE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return sRetrofit.create(service);
    }
}
