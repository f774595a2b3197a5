/*
 * Robolectric tests for MainActivity as the bridge between the game and Android. They cover the
 * control messages recorded by unity(), dialog answers, init failure with and without the delay
 * flag, lifecycle and input passed on to the UnityPlayer, and asset lookups. RecordingPlayer takes
 * the place of mUnityPlayer and records each forwarded call as a string, so a test can compare the
 * order. launchWithFailingInit puts in a MyKlProxy whose init reports failure code 3 at once.
 */
package com.beldelin.flower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beldelin.kl.MyKlProxy;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BridgeTest extends GameHost {
    /**
     * Each override records a name instead of running UnityPlayer's code, so the list shows the
     * order in which the activity forwarded the calls.
     */
    static class RecordingPlayer extends UnityPlayer {
        final List<String> calls = new ArrayList<>();

        RecordingPlayer(Context context) {
            super(context);
        }

        @Override
        public void windowFocusChanged(boolean hasFocus) {
            calls.add("focus " + hasFocus);
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void destroy() {
            calls.add("destroy");
        }

        @Override
        public void lowMemory() {
            calls.add("lowMemory");
        }

        @Override
        public void newIntent(Intent intent) {
            calls.add("newIntent");
        }

        @Override
        public void configurationChanged(Configuration newConfig) {
            calls.add("configurationChanged");
        }

        @Override
        public boolean injectEvent(InputEvent event) {
            // Input is recorded by its class name, KeyEvent or MotionEvent; returning true lets
            // the test check that the activity passes the player's answer back.
            calls.add(event.getClass().getSimpleName());
            return true;
        }
    }

    @Test
    public void controlCallsCarryTheirNameAndJsonToTheSdkObject() throws Exception {
        MainActivity activity = launch();
        // Without the permission, the check returns false and sends OnRequestPermission to the
        // game as the latest Unity message.
        assertFalse(activity.isSupportRecordAudio());

        String last = unity().get(unity().size() - 1);
        assertTrue(last, last.startsWith("SDKManager.OnSdkControl: "));
        // The control JSON is whatever follows the fixed prefix.
        JSONObject control = new JSONObject(last.substring("SDKManager.OnSdkControl: ".length()));
        assertEquals("OnRequestPermission", control.getString("name"));
        assertEquals("android.permission.RECORD_AUDIO", control.getJSONObject("data").getString("permission"));
    }

    @Test
    public void dialogButtonsAnswerMain() {
        MainActivity activity = launch();
        // Negative first, then positive; idle after each click lets its answer be posted before
        // the next dialog opens.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            activity.ShowDialog("", "Leave the match?", "Stay", "Leave");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            idle();
        }
        // The negative button answers 1 and the positive answers 0, both to the GameObject Main
        // rather than SDKManager.
        assertEquals(Arrays.asList("Main.OnDialogResult: 1", "Main.OnDialogResult: 0"),
                unity().subList(unity().size() - 2, unity().size()));
    }

    MainActivity launchWithFailingInit() {
        return launch(new MyKlProxy() {
            @Override
            public void init(Activity activity, Callback callback) {
                // The proxy fails at once with code 3 and a message, so the failure path starts
                // during launch.
                callback.onComplete(3, "maintenance");
            }
        });
    }

    @Test
    public void initFailureWithTheDelayFlagWaitsForTheGame() throws Exception {
        meta("flower.delay_call_focus", "true");
        MainActivity activity = launchWithFailingInit();
        // With the delay flag, the failure must not have reached the game even after a pause.
        Thread.sleep(200);
        assertFalse(unity().contains("SDKManager.OnInitFailed: 3"));

        // GetBuilderConfig releases the held failure off the test thread, so the loop polls for up
        // to about five seconds (100 × 50 ms).
        activity.GetBuilderConfig();
        for (int i = 0; i < 100 && !unity().contains("SDKManager.OnInitFailed: 3"); i++) {
            Thread.sleep(50);
        }
        assertTrue(unity().contains("SDKManager.OnInitFailed: 3"));
        // A failed init leaves IsSDKInitComplete false.
        assertFalse(activity.IsSDKInitComplete());
    }

    @Test
    public void initFailureWithoutTheFlagAnswersAtOnce() {
        launchWithFailingInit();
        // Without the flag, the failure is among the Unity messages as soon as launch returns.
        assertTrue(unity().contains("SDKManager.OnInitFailed: 3"));
    }

    @Test
    public void lifecycleAndInputReachThePlayer() {
        MainActivity activity = launch();
        RecordingPlayer player = new RecordingPlayer(activity);
        // The field is replaced after launch, so only calls from here on are recorded.
        activity.mUnityPlayer = player;

        controller.pause().resume();
        activity.onWindowFocusChanged(true);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // UI_HIDDEN is not passed to the player while RUNNING_CRITICAL is, so together with
        // onLowMemory the list shows lowMemory twice.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        controller.newIntent(new Intent());
        activity.onConfigurationChanged(new Configuration());
        // stop is not forwarded, so the expected list ends with pause and then destroy.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("pause", "resume", "focus true", "KeyEvent", "MotionEvent", "lowMemory",
                "lowMemory", "newIntent", "configurationChanged", "pause", "destroy"), player.calls);
    }

    @Test
    public void lifecycleAndInputBeforeThePlayerAreSafe() {
        MainActivity activity = launch();
        // With no player, each call must return without throwing, and the input handlers report
        // false.
        activity.mUnityPlayer = null;

        activity.onWindowFocusChanged(true);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));
        activity.onLowMemory();
        controller.newIntent(new Intent()).pause().stop().destroy();
    }

    @Test
    public void assetsInThePackageAndNot() {
        MainActivity activity = launch();

        // The test assets hold data.unity3d with exactly these bytes, and getBytes returns the
        // whole asset.
        assertArrayEquals("UnityFS data\n".getBytes(), activity.getBytes("data.unity3d"));
        assertTrue(activity.IsAssertExit("data.unity3d"));
        // A positive offset shows that the asset is stored uncompressed inside the APK.
        assertTrue(Long.parseLong(activity.GetFileOffset("data.unity3d")) > 0);

        // A missing asset gives null bytes, false and an empty offset instead of an exception.
        assertNull(activity.getBytes("missing.unity3d"));
        assertFalse(activity.IsAssertExit("missing.unity3d"));
        assertEquals("", activity.GetFileOffset("missing.unity3d"));
    }
}
