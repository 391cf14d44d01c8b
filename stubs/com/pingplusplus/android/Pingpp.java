// Stand-in for the Ping++ payment SDK. As the real one, createPayment opens its payment screen for a
// result under REQUEST_CODE_PAYMENT; no payment channel can be reached here, so the payment is never
// made (see PaymentActivity).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("charge", charge), REQUEST_CODE_PAYMENT);
    }
}
