/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex (Google Play services App Indexing):
 * only AppIndex.API, which RechargeGoldActivity adds to its GoogleApiClient.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
