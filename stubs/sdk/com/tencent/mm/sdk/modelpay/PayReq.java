/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayReq (the WeChat open SDK's pay request): the
 * public fields the app fills from the server's pay parameters before IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
