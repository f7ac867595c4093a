/*
 * Builds and holds the single Retrofit instance that services are created from. The first
 * getInstance or createReq call builds an OkHttp client with a body-level logger and an
 * interceptor that adds terminalType. reInit replaces it with a client whose interceptor also adds
 * the app id, an encrypted time-stamped token, the app version and the device model. Each service
 * stays bound to the Retrofit it came from, so services made before reInit keep the old client.
 */
package com.pingan.bbdrive.http;

import android.os.Build;

import com.pingan.bbdrive.BaseApplication;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.Des3;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static final String TAG = "RetrofitHelper";

    /**
     * Passes every line OkHttp logs, bodies included, to the app Logger under this class's tag.
     */
    private HttpLoggingInterceptor mLogInterceptor =
            new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Logger.i(TAG, message);
                }
            }).setLevel(HttpLoggingInterceptor.Level.BODY);

    private static RetrofitHelper mHelper;

    private Retrofit mRetrofit;

    private static final int HANDLER_WHAT_SHOW_DIALOG = 1;
    private static final int HANDLER_WHAT_DISMISS_DIALOG = 2;

    /**
     * Java runs all field initialisers before this body, so the interceptor fields are already set
     * when initRetrofit reads them.
     */
    private RetrofitHelper() {
        initRetrofit();
    }

    public static RetrofitHelper getInstance() {
        if (mHelper == null) {
            mHelper = new RetrofitHelper();
        }
        return mHelper;
    }

    private void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(HttpsHelper.getFixedSocketFactory())
                .hostnameVerifier(HttpsHelper.getFixedHostnameVerifier());

        // Interceptors run in the order added, so the logger sees the request before the next
        // interceptor changes it. The logged URL and headers therefore lack terminalType and the
        // login headers.
        builder.addInterceptor(mLogInterceptor);
        builder.addInterceptor(mNorInterceptor);
        OkHttpClient client = builder.build();


        mRetrofit = new Retrofit.Builder().baseUrl(HttpConfig.URL_BASE)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Identical to initRetrofit except for the second interceptor; it overwrites mRetrofit rather
     * than keeping both instances.
     */
    private void initLoginRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(HttpsHelper.getFixedSocketFactory())
                .hostnameVerifier(HttpsHelper.getFixedHostnameVerifier());

        builder.addInterceptor(mLogInterceptor);
        builder.addInterceptor(mLoginInterceptor);
        OkHttpClient client = builder.build();


        mRetrofit = new Retrofit.Builder().baseUrl(HttpConfig.URL_BASE)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Goes through getInstance, so the first call builds the client. The service uses whichever
     * Retrofit mRetrofit holds at that moment.
     */
    public static <T> T createReq(Class<T> reqServer) {
        return getInstance().mRetrofit.create(reqServer);
    }

    private Interceptor mNorInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // addQueryParameter and addHeader append rather than replace, so a request that
            // already carries terminalType ends up with it twice.
            HttpUrl url = original.url().newBuilder().addQueryParameter(
                    HttpConfig.HEAD_TERMINAL_TYPE_KEY, HttpConfig.HEAD_TERMINAL_TYPE_VALUE).build();
            Request request = original.newBuilder()
                    .url(url)
                    .addHeader(HttpConfig.HEAD_TERMINAL_TYPE_KEY, HttpConfig.HEAD_TERMINAL_TYPE_VALUE)
                    .build();
            return chain.proceed(request);
        }
    };

    private Interceptor mLoginInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            HttpUrl url = original.url().newBuilder().addQueryParameter(
                    HttpConfig.HEAD_TERMINAL_TYPE_KEY, HttpConfig.HEAD_TERMINAL_TYPE_VALUE
            ).build();
            // One timestamp per request, in milliseconds as a decimal string. The same value goes
            // into the timer header and inside the encrypted token, so the two match.
            String timer = "" + System.currentTimeMillis();
            Request request = original.newBuilder()
                    .url(url)
                    .addHeader(HttpConfig.HEAD_TERMINAL_TYPE_KEY, HttpConfig.HEAD_TERMINAL_TYPE_VALUE)
                    .addHeader(HttpConfig.HEAD_AOPSID, PreferenceHelper.get("APPID"))
                    .addHeader(HttpConfig.HEAD_TOKEN, getEncodeToken(timer))
                    .addHeader("timer", timer)
                    .addHeader(HttpConfig.HEAD_APP_VERSION, AppUtil.getVersionName(BaseApplication.getInstance()))
                    .addHeader(HttpConfig.HEAD_MOBILE_MODEL, Build.MODEL)
                    .build();
            return chain.proceed(request);
        }
    };

    /**
     * Every later createReq call uses the logged-in client; services created before this call keep
     * the old one.
     */
    public static void reInit() {
        getInstance().initLoginRetrofit();
    }

    private String getEncodeToken(String timer) {
        String orgToken = PreferenceHelper.get("TOKEN");
        // Example: a stored token 'abc' and timer '1234' give 'abc-1234', which Des3 then encodes
        // with the key from Constants.getAESkey().
        orgToken = orgToken + "-" + timer;
        String encryptToken = null;
        try {
            encryptToken = Des3.encode(orgToken, Constants.getAESkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when encoding throws; the exception is only printed.
        return encryptToken;
    }


}
