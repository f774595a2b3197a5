/*
 * Holds one FirebaseAnalytics instance, created lazily by init, and uses it to log events and to
 * grant all four consent types. logEvent and SetConsent use the field directly, so init must run
 * first or they throw a NullPointerException.
 */
package com.beldelin.kl;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldelin.tools.LogUtils;

import java.util.EnumMap;
import java.util.Map;

public class FirebaseAnaWrap {

    static FirebaseAnalytics mFirebaseAnalytics;

    public static void init(Activity activity){
        // Repeat calls keep the first instance and skip the log line.
        if(mFirebaseAnalytics==null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            LogUtils.log("Firebase initial successfully");
        }
    }

    public static void logEvent(String eventName, Bundle params) {
        mFirebaseAnalytics.logEvent(eventName, params);
        LogUtils.log("firebase event:"+eventName);
    }

    public static void SetConsent() {

        LogUtils.log("开启Google Analytics和Google Ads");

        // All four consent types are set to GRANTED and no path here sets DENIED, so calling this
        // grants analytics and ad storage, ad user data and personalization together.
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE,  FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
        mFirebaseAnalytics.setConsent(consentMap);
    }
}
