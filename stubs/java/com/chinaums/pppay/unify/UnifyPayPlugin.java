// Stands in for ChinaUMS pay's com.chinaums.pppay.unify.UnifyPayPlugin (not served). Billing stays
// in force: it hands the request to Alipay's scheme and never reports a payment, so orders stay unpaid.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UnifyPayPlugin {

    private final Context context;

    private UnifyPayPlugin(Context context) {
        this.context = context;
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Uri uri = Uri.parse("alipays://platformapi/startApp").buildUpon()
                .appendQueryParameter("payChannel", request.payChannel)
                .appendQueryParameter("payData", request.payData)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
