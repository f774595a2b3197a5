package com.beldelin.flower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.beldelin.kl.MyKlProxy;
import com.beldelin.tools.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the device and the game for the tests: meta-data switches before launch, the launch, and
 * what reached the game or a stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    protected Application app;
    protected ActivityController<MainActivity> controller;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        LogUtils.support = false;
        LogcatHelper.instance = null;
        MainActivity.langs.clear();
        // Bugly's reports go to this machine, where nothing listens.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // Robolectric's device has no Android id; JavaUtil reads it through Settings.System.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }

    protected void meta(String key, String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    protected MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * Launches with the SDK answering as the given proxy does, e.g. an init that fails.
     */
    protected MainActivity launch(MyKlProxy klProxy) {
        controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().klProxy = klProxy;
        return controller.setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages logged under a tag, e.g. "Unity" gives "SDKManager.OnLoginSuccess: ...".
     */
    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    protected static List<String> unity() {
        return logs("Unity");
    }
}
