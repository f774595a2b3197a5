/*
 * AppsFlyer for MainActivity, through AppsflyerWrap: supported when the meta-data
 * flower.af_dev_key is set, which initAndStart reads; events go out only then.
 */
package com.beldelin.sdk;

import android.app.Activity;
import android.app.Application;

import com.beldelin.kl.AppsflyerWrap;
import com.beldelin.tools.JavaUtil;
import com.beldelin.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtil {
    /**
     * Stays false until initAndStart finds a dev key, and trackEvent drops every event while it is
     * false.
     */
    public static boolean isSupport;

    public static void initAndStart(Activity activity, Application application) {
        String devKey = JavaUtil.getMetadata(activity, "flower.af_dev_key");
        isSupport = !devKey.isEmpty();
        if (!isSupport) {
            LogUtils.log("appsflyer: no dev key");
            return;
        }
        // The SDK's debug log follows LogUtils' own switch.
        if (LogUtils.support) {
            AppsflyerWrap.setDebugLog();
        }
        AppsflyerWrap.initAndStart(devKey, activity, application);
    }

    public static String GetUID() {
        // This call is not gated on isSupport; it goes straight to the wrapper.
        return AppsflyerWrap.GetUID();
    }

    public static void trackEvent(String eventName, Map<String, Object> eventValues) {
        if (isSupport) {
            AppsflyerWrap.trackEvent(eventName, eventValues);
        }
    }

    public static void LogPurchaseEvent(String price, String currency) {
        Map<String, Object> values = new HashMap<>();
        // parseDouble throws NumberFormatException for a price such as "free", so no event is sent
        // then; "4.99" becomes the double 4.99.
        values.put("af_revenue", Double.parseDouble(price));
        values.put("af_currency", currency);
        trackEvent("af_purchase", values);
    }
}
