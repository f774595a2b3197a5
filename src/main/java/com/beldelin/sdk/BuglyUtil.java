/*
 * Crash reports through Bugly; the app id is the meta-data flower.bugly_app_id. User data given
 * before init is dropped.
 */
package com.beldelin.sdk;

import android.app.Activity;
import android.content.Context;

import com.beldelin.tools.JavaUtil;
import com.beldelin.tools.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtil {
    /**
     * The application context stays null until initCrashReport runs, and putUserData takes null as
     * the sign that init has not happened.
     */
    static Context context;

    public static void initCrashReport(Activity activity, String channel, String version) {
        context = activity.getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        strategy.setAppVersion(version);
        // The SDK's debug mode follows LogUtils.support, while the channel and version come from
        // the caller.
        CrashReport.initCrashReport(context, JavaUtil.getMetadata(context, "flower.bugly_app_id"), LogUtils.support, strategy);
        LogUtils.log("bugly channel:" + channel + " version:" + version);
    }

    public static void putUserData(String key, String value) {
        // Before init, the key and value are dropped without any log.
        if (context != null) {
            CrashReport.putUserData(context, key, value);
        }
    }

    public static void testNativeCrash() {
        // Both test calls crash on purpose through Bugly; testJavaCrash throws a RuntimeException
        // on the caller's thread, as AnalyticsTest checks.
        CrashReport.testNativeCrash();
    }

    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }
}
