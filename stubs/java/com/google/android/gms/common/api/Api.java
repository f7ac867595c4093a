package com.google.android.gms.common.api;

/** Stand-in for a Google Play services API handle (sign-in and indexing services are not rebuilt here). */
public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
