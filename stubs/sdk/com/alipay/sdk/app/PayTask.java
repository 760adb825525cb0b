/*
 * Stand-in for com.alipay.sdk.app.PayTask (the Alipay payment SDK). Billing is not rebuilt here:
 * pay() reaches no wallet and answers unpaid, as a user who cancelled does
 * (resultStatus={6001}), so the app takes its not-paid branch. Only a test's own call to
 * setAnswerPaidForTests(true) makes it answer paid; nothing in the app calls that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: makes every later pay() answer paid (9000) instead of cancelled (6001).
     * The app never calls it.
     */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Reaches no wallet: answers the order info with the result string
     * resultStatus={...};memo={...};result={...}, cancelled (6001) unless a test set it paid.
     */
    public String pay(String orderInfo) {
        // This answers at once, unlike Alipay's pay(), which blocks until its pay page closes.
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
