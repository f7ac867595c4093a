package com.pingan.bbdrive.http.http_repair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the repair backend: onSuccess for a successful reply, onFailure with the status
 * otherwise ("-1" for HTTP and transport failures).
 */
public abstract class RepairAppCallback<T extends RepairBaseResponse> implements Callback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable t, String statusCode);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T t = response.body();
        if (response.isSuccessful() && t != null && t.isSuccessful()) {
            onSuccess(t);
        } else if (t != null) {
            onFailure(new Throwable(t.resultMsg), t.resultCode);
        } else {
            onFailure(new Throwable(response.message()), "-1");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, "-1");
    }
}
