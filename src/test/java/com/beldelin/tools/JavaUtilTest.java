/*
 * Checks the static helpers of JavaUtil and LogUtils against a MainActivity that each test gets
 * from the inherited launch(). The helpers covered are reflective calls, static field writes,
 * meta-data and asset reads, JSON conversion, MD5, integer parsing, the android id and uuid with
 * their file, worker-thread toasts and the log switch that gates debug dialogs. Some tests change
 * static state (AppUtils.serverId, JavaUtil.androidId and uuid, LogUtils.support), and only the id
 * test clears any of it first.
 */
package com.beldelin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.beldelin.flower.AppUtils;
import com.beldelin.flower.GameHost;
import com.beldelin.flower.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class JavaUtilTest extends GameHost {
    @Test
    public void reflectiveCallsAndStaticFields() {
        MainActivity activity = launch();
        // The target method is found by class and method name, so "12" goes through ParseInt and
        // comes back as the int 12.
        assertEquals(12, JavaUtil.InvokeJavaStaticMethod("com.beldelin.tools.JavaUtil", "ParseInt", "12"));
        assertEquals(true, JavaUtil.InvokeJavaMethod(activity, "IsSDKInitComplete"));
        // A null target gives null rather than an exception, and so do the missing class and the
        // wrong argument count below.
        assertNull(JavaUtil.InvokeJavaMethod(null, "IsSDKInitComplete"));
        assertNull(JavaUtil.InvokeJavaStaticMethod("com.beldelin.tools.Missing", "Run"));
        assertNull(JavaUtil.InvokeJavaStaticMethod("com.beldelin.tools.JavaUtil", "ParseInt", "1", "2"));

        JavaUtil.SetStaticField("com.beldelin.flower.AppUtils", "serverId", "s12");
        // An unknown field name returns quietly and leaves the serverId set just above untouched.
        JavaUtil.SetStaticField("com.beldelin.flower.AppUtils", "noSuchField", "x");
        assertEquals("s12", AppUtils.serverId);
    }

    @Test
    public void metaDataAssetsJsonAndNumbers() {
        MainActivity activity = launch();
        assertEquals("2", JavaUtil.getMetadata(activity, "flower.area_id"));
        // A meta-data key that is absent gives the empty string, not null, and a missing asset
        // does the same below.
        assertEquals("", JavaUtil.getMetadata(activity, "flower.missing"));
        assertEquals("UnityFS data\n", JavaUtil.GetAssetsFileContent(activity, "data.unity3d"));
        assertEquals("", JavaUtil.GetAssetsFileContent(activity, "missing.txt"));

        Map<String, Object> expected = new HashMap<>();
        expected.put("level", 5);
        expected.put("name", "Ann");
        // The number keeps an integer type in the map, since Integer 5 must equal the parsed
        // value.
        assertEquals(expected, JavaUtil.JsonToHashMap("{\"level\":5,\"name\":\"Ann\"}"));
        assertTrue(JavaUtil.JsonToHashMap("not json").isEmpty());
        Bundle bundle = JavaUtil.JsonToBundle("{\"level\":5}");
        // The Bundle stores the same number as the string "5".
        assertEquals("5", bundle.getString("level"));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", JavaUtil.GetMD5("abc"));
        // Empty input gives "", not the digest of an empty string.
        assertEquals("", JavaUtil.GetMD5(""));
        assertEquals(-7, JavaUtil.ParseInt("-7"));
        // A trailing letter makes the whole parse fail, and the result is 0, the same as for null.
        assertEquals(0, JavaUtil.ParseInt("12a"));
        assertEquals(0, JavaUtil.ParseInt(null));
    }

    @Test
    public void androidIdUuidAndItsFile() throws Exception {
        MainActivity activity = launch();
        // The id and uuid are cached in static fields, so they are cleared to force a fresh read
        // instead of reusing a value from another test.
        JavaUtil.androidId = "";
        JavaUtil.uuid = "";
        assertEquals("a1b2c3d4e5f60708", JavaUtil.GetAndroidID(activity));
        // The uuid is the MD5 of the android id.
        assertEquals(JavaUtil.GetMD5("a1b2c3d4e5f60708"), JavaUtil.GetUUID(activity));
        File file = new File(AppUtils.ExternalFilesDir(activity), "aid_file.txt");
        // The file holds the values joined by "@", after a leading "2".
        assertEquals("2@a1b2c3d4e5f60708@" + JavaUtil.GetMD5("a1b2c3d4e5f60708"), new String(Files.readAllBytes(file.toPath())));

        // The files dir turns into a plain file, so the id file can't be written: the id stays.
        File dir = file.getParentFile();
        file.delete();
        dir.delete();
        // createNewFile is true only if the directory was really removed, which proves the setup
        // took effect.
        assertTrue(dir.createNewFile());
        JavaUtil.androidId = "";
        // With the cache cleared and the write failing, the same id is still returned.
        assertEquals("a1b2c3d4e5f60708", JavaUtil.GetAndroidID(activity));
    }

    @Test
    public void toastsFromAWorkerThreadReturnAndShowOnTheMainThread() throws Exception {
        MainActivity activity = launch();
        Thread worker = new Thread(() -> {
            JavaUtil.ShowTipsLong(activity, "long");
            JavaUtil.ShowTipsShort(activity, "short");
        });
        worker.start();
        // The 5-second join and the isAlive check show that both calls return without waiting for
        // the main thread.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Running the main looper shows the two toasts that the worker posted, in order, so
        // "short" is the latest.
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("short", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logSwitchAndDebugDialogs() {
        launch();
        LogUtils.log("hidden");
        LogUtils.logNoHide("shown");
        LogUtils.ShowDialog("debug only");
        LogUtils.ShowSendLogDialog();
        // While support is off, neither dialog call builds a dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());

        LogUtils.support = true;
        LogUtils.log("now shown");
        // "hidden" is absent because it was logged before support was turned on, so the last two
        // entries under the tag are the two later messages.
        assertEquals(java.util.Arrays.asList("shown", "now shown"),
                logs(LogUtils.tag_name).subList(logs(LogUtils.tag_name).size() - 2, logs(LogUtils.tag_name).size()));
        LogUtils.ShowDialog("debug only");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("仅debug包显示", shadowOf(dialog).getTitle());
        assertEquals("UploadLog", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        LogUtils.ShowSendLogDialog();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否上传日志", shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).isCancelable());
    }
}
