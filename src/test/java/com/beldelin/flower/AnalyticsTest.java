/*
 * Robolectric tests that launch MainActivity through GameHost and check what the analytics and
 * crash SDKs received, from their logs by tag, the messages recorded for Unity and Bugly's
 * CrashReport state. They cover when AppsFlyer starts against the SDK's init in and outside the CN
 * area, deep links passed on as OnAfDeepLink, event and purchase forwarding, role events for
 * tracked levels, the EA consents and the crash tests. meta sets a meta-data value before launch,
 * so each test chooses its area or flags before the activity reads them.
 */
package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends GameHost {
    /**
     * The exact line recorded for a deep link whose deep_link_value is shop and deep_link_sub1 is
     * 7: both query keys come through in the control JSON's data.
     */
    static final String DEEP_LINK = "SDKManager.OnSdkControl: {\"name\":\"OnAfDeepLink\",\"data\":{\"deep_link_value\":\"shop\",\"deep_link_sub1\":\"7\"}}";

    /**
     * Where AppsFlyer's start stands against the SDK's init success, across all tags.
     */
    static int appsFlyerInitAgainstSdkInit() {
        // Tag and message are joined as "tag: msg", so lines from every tag can be ordered in one
        // list.
        List<String> all = ShadowLog.getLogs().stream().map(item -> item.tag + ": " + item.msg).collect(Collectors.toList());
        // Exactly one AppsFlyer init line must exist, so a second start fails here before the
        // order is compared.
        assertEquals(1, all.stream().filter(line -> line.startsWith("AppsFlyer: init ")).count());
        // Integer.compare gives -1 when AppsFlyer starts first and 1 when it starts after; a
        // missing line has index -1 and would count as coming first.
        return Integer.compare(all.indexOf("AppsFlyer: init lontw-af-dev-key"), all.indexOf("kunlunflower: klProxy.init 初始化成功"));
    }

    @Test
    public void thirdSdksStartOnceBeforeSdkInitOutsideCn() {
        launch();
        // Outside CN, AppsFlyer starts before the SDK reports that its init succeeded.
        assertEquals(-1, appsFlyerInitAgainstSdkInit());
        assertTrue(logs("AppsFlyer").contains("start true"));
        // Bugly got its channel, version and app id from the build's meta-data.
        assertEquals("googleplay", CrashReport.getAppChannel());
        assertEquals("1.21.24062401", CrashReport.getAppVer());
        assertEquals("lontw-bugly-app", CrashReport.getAppID());
    }

    @Test
    public void cnStartsThirdSdksOnceAfterSdkInit() {
        meta("flower.area_id", AppUtils.AREA_CN);
        launch();
        // In CN the order turns round: AppsFlyer starts only after the SDK's init.
        assertEquals(1, appsFlyerInitAgainstSdkInit());
    }

    @Test
    public void launchDeepLinkReachesTheGame() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lontw://open?deep_link_value=shop&deep_link_sub1=7")));
        assertTrue(unity().contains(DEEP_LINK));
    }

    @Test
    public void noOrEmptyDeepLinkSendsNothing() {
        // An empty deep_link_value and a link with no such key must both send nothing to the game.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lontw://open?deep_link_value=&deep_link_sub1=7")));
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("lontw://open?other=1")));
        assertFalse(unity().stream().anyMatch(line -> line.contains("OnAfDeepLink")));
    }

    @Test
    public void afUidIsStableAndHandedToTheSdk() {
        MainActivity activity = launch();
        String uid = activity.GetAfUid();
        assertNotNull(uid);
        // A second launch returns the same uid, so the uid survives a new activity.
        assertEquals(uid, launch().GetAfUid());
        assertTrue(logs("MyKlProxy").contains("log id " + uid));
    }

    @Test
    public void eventsPurchaseAndUserData() {
        MainActivity activity = launch();
        activity.sendAFEvent("tutorial_done");
        activity.SendAFPurchaseEvent("4.99", "USD");
        activity.LogEvent("open_shop");
        activity.setBugglyData("guild", "Lions");

        // An event without values reaches AppsFlyer with null values.
        assertTrue(logs("AppsFlyer").contains("event tutorial_done null"));
        assertTrue(logs("AppsFlyer").stream().anyMatch(line -> line.startsWith("event af_purchase")
                && line.contains("af_revenue=4.99") && line.contains("af_currency=USD")));
        // The price reaches Firebase as a double under the key value.
        assertTrue(logs("FirebaseAnalytics").contains("event purchase Bundle[{value=4.99}]"));
        assertTrue(logs("MyKlProxy").contains("event open_shop"));
        assertEquals("Lions", CrashReport.getUserData(app, "guild"));
        assertTrue(logs("MyKlProxy").contains("firebase data guild=Lions"));
    }

    @Test
    public void badPriceSkipsTheFirebasePurchase() {
        // A price that does not parse must neither fail the call nor log a Firebase purchase.
        launch().SendAFPurchaseEvent("free", "USD");
        assertFalse(logs("FirebaseAnalytics").stream().anyMatch(line -> line.startsWith("event purchase")));
    }

    @Test
    public void roleEventsForCharacterAndTrackedLevels() {
        MainActivity activity = launch();
        activity.SubmitRoleInfo("submitType,createRole|roleId,r1");
        activity.SubmitRoleInfo("submitType,upgrade|roleLevel,20");
        // Level 20 produces events and level 21 does not, so the build's track list holds 20 but
        // not 21.
        activity.SubmitRoleInfo("submitType,upgrade|roleLevel,21");

        assertTrue(logs("AppsFlyer").contains("event character null"));
        assertTrue(logs("FirebaseAnalytics").contains("event character null"));
        assertTrue(logs("AppsFlyer").contains("event level20 null"));
        assertTrue(logs("FirebaseAnalytics").contains("event level20 null"));
        assertFalse(logs("AppsFlyer").contains("event level21 null"));
    }

    @Test
    public void eaGrantsTheFourConsentsAfterInit() {
        meta("flower.area_id", AppUtils.AREA_EA);
        launch();
        // get fails the test if no consent line was logged at all.
        String consent = logs("FirebaseAnalytics").stream().filter(line -> line.startsWith("consent ")).findFirst().get();
        for (String type : new String[]{"ANALYTICS_STORAGE", "AD_STORAGE", "AD_USER_DATA", "AD_PERSONALIZATION"}) {
            assertTrue(consent, consent.contains(type + "=GRANTED"));
        }
    }

    @Test
    public void crashTestsReachBugly() {
        MainActivity activity = launch();
        // testJavaCrash throws on the calling thread, and Bugly's message prefix identifies the
        // crash.
        RuntimeException crash = assertThrows(RuntimeException.class, activity::testJavaCrash);
        assertTrue(crash.getMessage().startsWith("This Crash create for Test!"));
        // Bugly's own log switch, which its first init in this test JVM may have left off.
        com.tencent.bugly.proguard.al.c = true;
        activity.testNativeCrash();
        // Only Bugly's log line announcing the native test crash is checked.
        assertTrue(logs("CrashReport").contains("start to create a native crash for test!"));
    }
}
