/*
 * Wraps the AppsFlyer SDK in static helpers. initAndStart stores the activity, registers a
 * conversion listener that only logs attribution data, starts tracking and subscribes to deep
 * links. Direct deep links with a non-empty value are packed into JSON and forwarded to Unity as
 * "OnAfDeepLink"; deferred, missing or failed links are only logged. GetUID and trackEvent read
 * the shared mainActivity, so initAndStart must run first or they hand the SDK a null activity.
 */
package com.beldelin.kl;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.beldelin.tools.LogUtils;
import com.beldelin.tools.UnityUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerWrap
{
    /**
     * Activity shared by GetUID and trackEvent; it is assigned only in initAndStart and stays null
     * until then.
     */
    static Activity mainActivity;
    /**
     * Built once when the class loads, so later changes to LogUtils.tag_name do not reach this
     * tag.
     */
    private static final String LOG_TAG = LogUtils.tag_name + "_appsflyer";
    public static void initAndStart(String devKey,Activity main,Application application) {
        AppsflyerWrap.mainActivity = main;
        // Every callback in this listener only writes to the log, and only while LogUtils.support
        // is on; no attribution data is kept or forwarded.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    LogUtils.log("attribute: " + attrName + " = " + conversionData.get(attrName));
                LogUtils.log( "Appsflyer initial successfully");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.log("appsflyer error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    LogUtils.log("attribute: " + attrName + " = " + conversionData.get(attrName));

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.log("error onAttributionFailure : " + errorMessage);
            }
        };
        // init registers the dev key and listener before start begins tracking, so the listener is
        // in place for the first conversion result.
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, main);
        AppsFlyerLib.getInstance().start(application);

        // Registered after start; all forwarding to Unity happens inside this callback.
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener(){
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                // Any exception thrown while reading the result is swallowed silently, so a bad
                // result is simply dropped.
                try {
                    LogUtils.log("onDeepLinking");
                    if (deepLinkResult == null)
                        return ;
                    DeepLinkResult.Status deepLinkStatus = deepLinkResult.getStatus();
                    // Only FOUND continues past this chain; NOT_FOUND and every other status
                    // return early after logging.
                    if (deepLinkStatus == DeepLinkResult.Status.FOUND) {
                        Log.d(LOG_TAG, "Deep link found");
                    }
                    else if (deepLinkStatus == DeepLinkResult.Status.NOT_FOUND) {
                        Log.d(LOG_TAG, "Deep link not found");
                        return;
                    }
                    else
                    {
                        DeepLinkResult.Error deepLinkError = deepLinkResult.getError();
                        Log.d(LOG_TAG, "There was an error getting Deep Link data: " + deepLinkError.toString());
                        return;
                    }

                    DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                    if(deepLinkObj == null) {
                        return;
                    }
                    Log.d(LOG_TAG, "The DeepLink data is: " + deepLinkObj.toString());

                    // Deferred links stop here after logging; only direct links reach Unity.
                    if(deepLinkObj.isDeferred()) {
                        Log.d(LOG_TAG, "This is a deferred deep link");
                    }
                    else {
                        Log.d(LOG_TAG, "This is a direct deep link");

                        String deep_link_value = deepLinkObj.getDeepLinkValue();
                        // deep_link_sub1 may be absent; org.json's put with a null value drops the
                        // key, so value "shop" with no sub1 sends {"deep_link_value":"shop"}.
                        String deep_link_sub1 = deepLinkObj.getStringValue("deep_link_sub1");
                        if (!TextUtils.isEmpty(deep_link_value))
                        {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("deep_link_value", deep_link_value);
                                jsonObject.put("deep_link_sub1", deep_link_sub1);
                                LogUtils.log(jsonObject.toString());
                            } catch (JSONException e) {
                                LogUtils.log(e.getMessage());
                            }
                            // Called even when a put failed, in which case the object holds only
                            // the keys added before the exception.
                            UnityUtils.InvokeSdkControl("OnAfDeepLink",jsonObject);
                        }
                    }
                }catch (Exception e){}
            }
        });
    }

    public static String GetUID()
    {
        // Reads the stored activity, so the result depends on initAndStart having run.
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(mainActivity);
        LogUtils.log("appsflyer id："+appsFlyerUID);
        return appsFlyerUID;
    }

    public static void setDebugLog()
    {
        // Always enables SDK debug logging; no method here turns it off.
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    public static void trackEvent(String eventName, Map<String, Object> eventValues) {
        // The outcome is only logged through LogUtils; callers get no success or error signal.
        AppsFlyerLib.getInstance().logEvent(mainActivity, eventName, eventValues, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtils.log("appsflyer event success:"+eventName);
            }

            @Override
            public void onError(int code, String message) {
                // For example, event "purchase" failing with code 40 and message "x" logs
                // "appsflyer event purchase failure:40 x".
                LogUtils.log(String.format("appsflyer event %s failure:%s %s",eventName,code,message));
            }
        });
    }
}
