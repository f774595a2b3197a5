/*
 * Stand-in for the AppsFlyer SDK's deep link: the values are the link's query parameters, and a
 * link opened from an intent is direct, never deferred.
 */
package com.appsflyer.deeplink;

import android.net.Uri;

public class DeepLink {
    final Uri uri;

    public DeepLink(Uri uri) {
        this.uri = uri;
    }

    public boolean isDeferred() {
        return false;
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public String getStringValue(String key) {
        return uri.getQueryParameter(key);
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
