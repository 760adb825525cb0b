/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (the WeChat open SDK's API handle), with the two
 * calls the app makes. Billing is not rebuilt here: see WXAPIFactory for what they do.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
