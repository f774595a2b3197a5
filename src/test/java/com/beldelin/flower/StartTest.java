/*
 * Launches MainActivity once and checks its startup: the activity becomes the static instance, the
 * Unity player is the content view's first child, SDK init completes with code 0, and the builder
 * config is filled from meta-data.
 */
package com.beldelin.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends GameHost {
    @Test
    public void onCreateShowsThePlayerAndInitialisesTheSdk() throws Exception {
        MainActivity activity = launch();

        assertSame(activity, MainActivity.instance);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertTrue(activity.IsSDKInitComplete());
        assertEquals("SDKManager.OnSDKInitComplete: 0", unity().get(unity().size() - 1));

        JSONObject config = new JSONObject(activity.GetBuilderConfig());
        // These values come with no meta() switch applied.
        assertEquals("2", config.getString("area_id"));
        assertEquals("googleplay", config.getString("ly_name"));
        assertEquals("1.21.24062401", config.getString("local_version"));
        assertEquals("com.cabala.ggplay.lontw", config.getString("app_id_prefix"));
    }
}
