/*
 * Covers MainActivity's supporting tools: when its broadcast receiver is registered, how meta-data
 * shapes the builder config and debug logging, how role info, app shares and the log upload
 * behave, and how a microphone permission answer reaches the game. Meta-data edits go into the
 * shadow package info, so they persist across launches within one test, which builderConfigUnderCn
 * relies on for its second launch.
 */
package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.beldelin.kl.MyKlProxy;
import com.beldelin.tools.LogUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ToolsTest extends GameHost {
    /**
     * Compares by identity with this activity's own receiver field, so a receiver from another
     * launch doesn't count.
     */
    boolean receiverRegistered(MainActivity activity) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == activity.receiver);
    }

    @Test
    public void cnRegistersTheReceiverOnlyAfterInit() {
        meta("flower.area_id", AppUtils.AREA_CN);
        // This proxy's init never calls back, so under CN the receiver is never registered; a
        // normal launch registers it once init completes.
        assertFalse(receiverRegistered(launch(new MyKlProxy() {
            @Override
            public void init(Activity activity, Callback callback) {
            }
        })));
        assertTrue(receiverRegistered(launch()));
    }

    @Test
    public void otherAreasRegisterTheReceiverWhileResumed() {
        MainActivity activity = launch();
        assertTrue(receiverRegistered(activity));
        // Outside CN the receiver follows the resume and pause cycle and is gone after pause.
        controller.pause();
        assertFalse(receiverRegistered(activity));
    }

    @Test
    public void builderConfigUnderCn() throws Exception {
        meta("flower.area_id", AppUtils.AREA_CN);
        meta("flower.full_app_quality", "2");
        meta("Beldelin.is_official", "true");
        JSONObject config = new JSONObject(launch().GetBuilderConfig());
        assertEquals("googleplay", config.getString("ly_name"));
        assertEquals("tw", config.getString("channel"));
        // full_app_quality is given as the string "2" but comes back as the number 2, and
        // is_official as the boolean true, which also sets AppUtils.is_official.
        assertEquals(2, config.get("full_app_quality"));
        assertEquals(true, config.get("is_official"));
        assertTrue(AppUtils.is_official);

        // The meta-data set above still holds, and media_union then replaces ly_name on the next
        // launch.
        meta("Beldelin.media_union", "union7");
        assertEquals("union7", new JSONObject(launch().GetBuilderConfig()).getString("ly_name"));
    }

    @Test
    public void roleInfoValuesReachAppUtilsFields() {
        MainActivity activity = launch();
        activity.SubmitRoleInfo("submitType,login|roleId,r9|serverId,s3|zoneName,North");
        assertEquals("r9", AppUtils.roleId);
        assertEquals("s3", AppUtils.serverId);
        // A roleId entry without a value leaves the earlier r9 in place, while serverId is updated
        // to s4.
        activity.SubmitRoleInfo("submitType,login|roleId|serverId,s4");
        assertEquals("r9", AppUtils.roleId);
        assertEquals("s4", AppUtils.serverId);
    }

    @Test
    public void shareToAppPicksTheChannelsApp() {
        MainActivity activity = launch();
        // Returns false while the channel's app package is not installed.
        assertFalse(activity.ShareToApp("Play with me", "desc", "", AppUtils.line));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "jp.naver.line.android";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertTrue(activity.ShareToApp("Play with me", "desc", "", AppUtils.line));
        assertEquals(installed.packageName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The app is installed but has no such share activity: nothing starts and the app goes on.
        shadowOf(app).checkActivities(true);
        activity.ShareToApp("Play with me", "desc", "", AppUtils.line);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Channel 0 has no app to share to and returns false.
        assertFalse(activity.ShareToApp("Play with me", "desc", "", 0));
    }

    @Test
    public void debugModeMetaDataStartsTheLogCapture() {
        meta("flower.debugMode", "true");
        MainActivity activity = launch();
        assertTrue(LogUtils.support);
        File log = new File(activity.GetCrtLogFilePath());
        assertTrue(log.getPath().startsWith(AppUtils.ExternalFilesDir(activity)));
        assertTrue(log.exists());
    }

    @Test
    public void logFlagFileTurnsDebugOn() throws Exception {
        // The flag file has to exist before launch, since launch is when it is checked.
        assertTrue(new File(AppUtils.ExternalFilesDir(app), "log_flag.txt").createNewFile());
        MainActivity activity = launch();
        assertTrue(LogUtils.support);
        assertTrue(new File(activity.GetCrtLogFilePath()).exists());
    }

    @Test
    public void debugOffStartsNoCapture() {
        launch();
        assertFalse(LogUtils.support);
        // host() cleared the capture instance, so null here means this launch started none.
        assertEquals(null, LogcatHelper.instance);
    }

    @Test
    public void uploadLogAndDeviceInfoReachTheWebhook() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back to build the webhook URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            meta("flower.feishu_webhook", "http://127.0.0.1:" + server.getAddress().getPort() + "/hook");
            meta("flower.debugMode", "true");
            MainActivity activity = launch();

            activity.ShowDialog("", "Report a problem?", "OK", "");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle();
            // poll waits up to five seconds and gives null if nothing arrived, which makes the
            // JSON parse fail the test.
            String text = new JSONObject(posts.poll(5, TimeUnit.SECONDS)).getJSONObject("content").getString("text");
            assertTrue(text, text.startsWith(activity.GetCrtLogFilePath() + "\n"));

            activity.Quit("Quit?", "Yes", "No");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idle();
            String info = posts.poll(5, TimeUnit.SECONDS);
            assertNotNull(info);
            assertTrue(info, info.contains("android_id:a1b2c3d4e5f60708") && info.contains("model:"));
            assertTrue(logs("FirebaseAnalytics").contains("event register null"));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void notchAndMicrophonePermission() throws Exception {
        MainActivity activity = launch();
        assertFalse(activity.IsNotchScreen());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int sent = unity().size();
        // With the permission already granted the check returns true and sends the game nothing.
        assertTrue(activity.isSupportRecordAudio());
        assertEquals(sent, unity().size());

        // A denied answer to request 1001 reaches the game as an OnPermissionResult control
        // message with granted false, the first message after the count taken above.
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("SDKManager.OnSdkControl: {\"name\":\"OnPermissionResult\",\"data\":"
                + "{\"permission\":\"android.permission.RECORD_AUDIO\",\"granted\":false}}", unity().get(sent));
    }
}
