/**
 * Stand-in for Alipay's PayTask (old one-argument pay API; the Alipay SDK is not served on Maven
 * Central). Billing answers unpaid: pay() always returns Alipay's "user cancelled" result,
 * resultStatus 6001, in the SDK's result format. The order string it was last asked to pay is kept
 * (lastOrderInfo), as Alipay keeps the orders it is shown.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Blocking; the app calls it on a worker thread. */
    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
