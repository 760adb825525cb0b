/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (the WeChat open SDK). Billing is not
 * rebuilt here and no WeChat app is here: the IWXAPI it creates registers nothing, and sendReq
 * hands nothing to any wallet and reports no payment; both answer false, as the SDK does when
 * WeChat is missing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Both arguments are ignored here, while the SDK's handle keeps the appId.
        return new NoWalletApi();
    }

    private static class NoWalletApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
