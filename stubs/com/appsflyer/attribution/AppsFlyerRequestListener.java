/*
 * Stand-in for the AppsFlyer SDK's answer to one event.
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
