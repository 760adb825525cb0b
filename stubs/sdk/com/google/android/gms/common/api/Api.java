/*
 * Stand-in for com.google.android.gms.common.api.Api (Google Play services): the type of
 * AppIndex.API that GoogleApiClient.Builder.addApi takes. It only carries a name.
 */
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
