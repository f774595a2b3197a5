/*
 * Stand-in for Firebase Analytics (not served here): it logs the events and consent it is given
 * under tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class FirebaseAnalytics {
    public enum ConsentType {
        ANALYTICS_STORAGE,
        AD_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED
    }

    static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent) {
        Log.i("FirebaseAnalytics", "consent " + consent);
    }
}
