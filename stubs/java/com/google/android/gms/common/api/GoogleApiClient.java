package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Play services client: it holds the APIs it was built with and connects to nothing. */
public class GoogleApiClient {
    private final List<Api> mApis;

    private GoogleApiClient(List<Api> apis) {
        mApis = apis;
    }

    public static class Builder {
        private final List<Api> mApis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
