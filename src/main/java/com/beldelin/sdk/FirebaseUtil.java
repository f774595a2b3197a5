/*
 * Firebase Analytics for MainActivity, through FirebaseAnaWrap. Calls made before init are only
 * logged.
 */
package com.beldelin.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.beldelin.kl.FirebaseAnaWrap;
import com.beldelin.tools.LogUtils;

public class FirebaseUtil {
    /**
     * Set only after the wrapper's init returns, so if that init throws, later calls stay on the
     * path that only logs.
     */
    static boolean inited;

    public static void init(Activity activity) {
        FirebaseAnaWrap.init(activity);
        inited = true;
    }

    public static void logEvent(String eventName, Bundle params) {
        if (!inited) {
            LogUtils.log("firebase not initialised, dropped " + eventName);
            return;
        }
        FirebaseAnaWrap.logEvent(eventName, params);
    }

    public static void SetConsent() {
        if (!inited) {
            LogUtils.log("firebase not initialised, no consent set");
            return;
        }
        FirebaseAnaWrap.SetConsent();
    }

    public static void LogPurchaseEvent(String price) {
        Bundle params = new Bundle();
        // parseDouble throws NumberFormatException for a price that is not a number, so no
        // purchase is logged; "4.99" gives Bundle[{value=4.99}].
        params.putDouble("value", Double.parseDouble(price));
        logEvent("purchase", params);
    }
}
