/*
 * Checks how MainActivity turns device state into answers for the game and how it hands files and
 * text to other apps. Shadows set the device state first, such as granted permissions, the active
 * network, a battery property, wifi info or filesystem stats; then the activity method is called
 * and its result, the intent it started or broadcast, or the dialog it showed is read back.
 * image() makes a file under the external files dir and nextShare() unwraps the chooser around a
 * share. The @Before step empties FileProvider's cached roots so each test's own directories are
 * read.
 */
package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

public class ShareDeviceTest extends GameHost {
    /**
     * FileProvider keeps the roots it first read for the whole JVM; each test has its own dirs.
     */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // The cache is a private static map, so it is reached by reflection and made accessible
        // before being cleared.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    File image(MainActivity activity) throws IOException {
        // Placed under the external files dir so the FileProvider root named external_files covers
        // it, as the URI asserted below shows.
        File image = new File(activity.getExternalFilesDir(null), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return image;
    }

    Intent nextShare(MainActivity activity) {
        // Each call consumes one started intent; a null result here means nothing was started and
        // the next line throws.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the real send intent, which is what the tests inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void systemShareNeedsTheStoragePermission() throws IOException {
        MainActivity activity = launch();
        File image = image(activity);
        // Without READ_EXTERNAL_STORAGE both share calls start nothing.
        activity.shareLocalImg("Share", image.getPath());
        activity.ShareImageAndContent("Share", "Join me", image.getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.shareLocalImg("Share", image.getPath());
        Intent send = nextShare(activity);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI joins the package-based provider authority, the external_files root name and the
        // file name.
        assertEquals("content://com.cabala.ggplay.lontw.fileprovider/external_files/shot.png", stream.toString());

        activity.ShareImageAndContent("Share", "Join me", image.getPath());
        send = nextShare(activity);
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));

        // An empty path falls back to a plain-text share with no stream extra.
        activity.ShareImageAndContent("Share", "Join me", "");
        send = nextShare(activity);
        assertEquals("text/plain", send.getType());
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToAnApp() throws IOException {
        MainActivity activity = launch();
        File image = image(activity);
        // When a package and class are given, the image URI is set both as the data and as the
        // stream extra, and the text goes in the Kdescription extra.
        activity.ShareMsgToApp("tip", "look", image.getPath(), "com.whatsapp", "com.whatsapp.contact.picker.ContactPicker");
        Intent send = shadowOf(activity).getNextStartedActivity();
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(uri, send.getData());
        assertEquals("image/*", send.getType());
        assertEquals("look", send.getStringExtra("Kdescription"));
        assertEquals("com.whatsapp.contact.picker.ContactPicker", send.getComponent().getClassName());

        // A path to a missing file with empty package and class names gives an intent with no
        // type, no stream and no component.
        activity.ShareMsgToApp("tip", "look", image.getPath() + ".gone", "", "");
        send = shadowOf(activity).getNextStartedActivity();
        assertNull(send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
        assertNull(send.getComponent());

        // A null path is accepted and gives a plain-text share.
        activity.ShareMsgToApp("tip", "look", null, "", "");
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void qqGroupLinkOpensWhenSomethingHandlesIt() {
        MainActivity activity = launch();
        assertTrue(activity.JoinQQGroup("k", "abc"));
        // The key pair is percent-encoded into the link, so "&k=abc" ends it as %26k%3Dabc.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("%26k%3Dabc"));
        // From here Robolectric only starts activities that resolve; nothing handles the link, so
        // the method returns false instead of throwing.
        shadowOf(app).checkActivities(true);
        assertFalse(activity.JoinQQGroup("k", "abc"));
    }

    @Test
    public void cameraPathAndPhotoBroadcast() {
        MainActivity activity = launch();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The public DCIM directory is returned and exists after the call.
        assertEquals(dcim.getAbsolutePath(), activity.GetCameraPhotoPath());
        assertTrue(dcim.isDirectory());

        // The path is sent as a file URI in a media-scanner broadcast, read back as the newest
        // broadcast.
        activity.BroadCastPhoto("/sdcard/DCIM/shot.png");
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file:///sdcard/DCIM/shot.png"), scan.getData());
    }

    @Test
    public void clipboardTextOnly() {
        MainActivity activity = launch();
        activity.copyToClipboard("CODE-123");
        assertEquals("CODE-123", activity.GetTextFromClipboard());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newIntent("open", new Intent(Intent.ACTION_MAIN)));
        // A clip that holds an intent and no text reads back as an empty string.
        assertEquals("", activity.GetTextFromClipboard());
    }

    @Test
    public void quitAndMessageDialogs() {
        MainActivity activity = launch();
        // Overrides the kl_quit string, which ShowQuitDialog then uses as its message.
        activity.SetSdkLangs("kl_quit", "離開遊戲？");
        activity.ShowQuitDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("離開遊戲？", shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).isCancelable());

        // With a message given, the dialog has a single OK button, no visible negative button, and
        // cannot be cancelled.
        activity.ShowQuitDialog("Signed in elsewhere");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Signed in elsewhere", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        assertFalse(shadowOf(dialog).isCancelable());

        boolean[] called = {false};
        activity.ShowDialogWithCallBack("Saved", "OK", () -> called[0] = true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The callback runs only after the main looper is idled, so the click posts it rather than
        // calling it directly.
        idle();
        assertTrue(called[0]);
    }

    @Test
    public void languageCnBecomesZhAndStaysOnResume() {
        MainActivity activity = launch();
        // cn is mapped to zh before being applied to the resources.
        activity.SetBeldelinLang("cn");
        assertEquals("zh", activity.getResources().getConfiguration().locale.getLanguage());
        // A new empty String instance, not the interned literal, still leaves the language at zh,
        // so the empty check must compare by content.
        activity.SetBeldelinLang(new String(""));
        assertEquals("zh", activity.m_lang);
        assertEquals("zh", activity.getResources().getConfiguration().locale.getLanguage());
        activity.SetBeldelinLocation("KR");
        assertTrue(logs("MyKlProxy").containsAll(Arrays.asList("lang cn", "location KR")));
        activity.setLocale("en");
        activity.m_lang = "ko";
        // onResume applies m_lang again, overriding the en set just before.
        controller.pause().resume();
        assertEquals("ko", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void networkType() {
        MainActivity activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pair is a connectivity type and a mobile subtype, matched by index with expected;
        // the wifi subtype is unused, and LTE falls to none in this mapping.
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_CDMA},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EVDO_A},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE}};
        String[] expected = {"wifi", "sTwoG", "sThreeG", "lThreeG", "TwoG", "none"};
        for (int i = 0; i < cases.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, cases[i][0], cases[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], activity.GetNetType());
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("none", activity.GetNetType());
    }

    @Test
    public void batteryAndWifiBroadcasts() throws Exception {
        MainActivity activity = launch();
        // The current comes from the battery manager's property, while level, scale, status,
        // voltage and temperature come from the broadcast extras.
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -350);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2).putExtra("scale", 3)
                .putExtra(BatteryManager.EXTRA_STATUS, 2).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Runs the receivers that the two broadcasts queued on the main looper.
        idle();

        // Level 2 over scale 3 is 66.7 percent, kept as the whole number 66.
        assertEquals(66, activity.battery);
        // An RSSI of -50 is expected to give signal level 4.
        assertEquals(4, activity.wifiStrength);
        JSONObject battery = new JSONObject(activity.GetBatterInfo());
        assertEquals(-350, battery.getInt("current"));
        assertEquals(4100, battery.getInt("voltage"));
        assertEquals(2, battery.getInt("status"));
        assertEquals(310, battery.getInt("temperature"));
    }

    @Test
    public void cpuNameOrderAndOtherDeviceQueries() {
        MainActivity activity = launch();
        // A fresh bundle replaces the activity's config, so only the keys put below exist.
        activity.m_appconfig = new Bundle();
        activity.m_appconfig.putString("cpu_name", "");
        activity.m_appconfig.putString("ro.board.platform", "board");
        activity.m_appconfig.putString("ro.product.vendor.device", "vendor");
        // With cpu_name empty, ro.board.platform wins over ro.product.vendor.device; each key
        // added later outranks the ones before it, and a non-empty cpu_name outranks them all.
        assertEquals("board", activity.GetCpuName());
        activity.m_appconfig.putString("ro.soc.model", "soc");
        assertEquals("soc", activity.GetCpuName());
        activity.m_appconfig.putString("ro.config.cpu_info_display", "display");
        assertEquals("display", activity.GetCpuName());
        activity.m_appconfig.putString("cpu_name", "hardware");
        assertEquals("hardware", activity.GetCpuName());
        // An empty key and a key missing from the bundle both give an empty string.
        assertEquals("", activity.getConfigValue(""));
        assertEquals("", activity.getConfigValue("ro.missing"));

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 25);
        // registerStats takes total, free and available blocks, and Robolectric's StatFs uses
        // 4096-byte blocks, so 25 available blocks give 102400 bytes.
        assertEquals(25L * 4096, MainActivity.GetFreeDiskSpace());

        activity.SetScreenBrightness(0.3f);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
