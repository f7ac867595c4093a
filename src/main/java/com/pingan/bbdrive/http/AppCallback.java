/*
 * Turns Retrofit's Callback into two outcomes. An HTTP success whose body reports success goes to
 * onSuccess, while a body-level failure, a non-2xx response or a transport error goes to onFailure
 * with a code.
 */
package com.pingan.bbdrive.http;

import android.annotation.TargetApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@TargetApi(21)
public abstract class AppCallback<T extends BaseResponse> implements Callback<T> {

    private static final String TAG = "AppCallback";

    private static boolean isShow = false;

    public abstract void onSuccess(T t);
    public abstract void onFailure(Throwable t, String errorCode);

    public void onFailure(T t) {

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (response.isSuccessful()) {

            T t = response.body();

            if (t.isSuccessful()) {

                onSuccess(t);
            } else {
                // A body-level failure calls both overloads: first with the message and code, then
                // with the body itself. The body overload does nothing unless it is overridden.
                onFailure(new Throwable(t.getResultMessage()), t.getResultCode());
                onFailure(t);
            }
        } else {

            onFailure(new Throwable(response.message()), HttpConfig.CODE_RETROFIT_FAIL);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

        onFailure(t, HttpConfig.CODE_RETROFIT_FAIL);
    }
}
