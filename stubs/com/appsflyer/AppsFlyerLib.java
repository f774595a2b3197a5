/*
 * Stand-in for the AppsFlyer attribution SDK (an ad attribution service, not served here). It
 * keeps the dev key it is started with and logs what it is given under tag "AppsFlyer". The deep
 * link comes from the launching activity's intent data: FOUND and direct when its query has
 * deep_link_value, NOT_FOUND otherwise. The uid, a random UUID, is made once and kept in the app's
 * preferences. logEvent answers the request listener: success once started, an error before.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    static final String TAG = "AppsFlyer";
    static final AppsFlyerLib instance = new AppsFlyerLib();

    String devKey;
    Context context;
    boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.context = context;
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void start(Application application) {
        started = devKey != null && !devKey.isEmpty();
        Log.i(TAG, "start " + started);
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        Uri data = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        boolean found = data != null && data.getQueryParameter("deep_link_value") != null;
        listener.onDeepLinking(new DeepLinkResult(found ? new DeepLink(data) : null));
    }

    public String getAppsFlyerUID(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "debug log " + debug);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
        if (started) {
            listener.onSuccess();
        } else {
            listener.onError(41, "not started");
        }
    }
}
