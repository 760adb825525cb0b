/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), with the
 * Builder calls RechargeGoldActivity makes (new Builder(Context).addApi(AppIndex.API).build()).
 * It only holds the APIs it was built with; the app never connects it.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final List<Api> apis;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public static class Builder {

        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * This builds even with no API added, where Play services' build() throws.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<Api>(apis));
        }
    }
}
