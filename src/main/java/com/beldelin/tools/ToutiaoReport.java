/*
 * The register event for the analytics wrappers, and the device's ids and model for the debug
 * group.
 */
package com.beldelin.tools;

import android.app.Activity;
import android.os.Build;

import com.beldelin.sdk.AppsflyerUtil;
import com.beldelin.sdk.FirebaseUtil;

public class ToutiaoReport {
    public static void onEventRegister() {
        LogUtils.log("report register");
        FirebaseUtil.logEvent("register", null);
    }

    public static void SendInfoToGroup(Activity activity) {
        String info = String.format("android_id:%s\nuuid:%s\naf_uid:%s\nmodel:%s %s\nandroid:%s",
                JavaUtil.GetAndroidID(activity), JavaUtil.GetUUID(activity), AppsflyerUtil.GetUID(),
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
        FeiShuUtils.SendText(info);
    }
}
