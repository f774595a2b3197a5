/*
 * Hands the outcome of a runtime permission request back to the game over the control channel as
 * OnPermissionResult {"permission":..,"granted":..}, the counterpart of OnRequestPermission.
 */
package com.beldelin.flower;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.beldelin.tools.LogUtils;
import com.beldelin.tools.UnityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionRequestHandle {
    /**
     * No permission is asked through an activity result, so there is no outcome to hand on here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            JSONObject result = new JSONObject();
            try {
                result.put("permission", permissions[i]);
                result.put("granted", grantResults[i] == PackageManager.PERMISSION_GRANTED);
            } catch (JSONException e) {
                LogUtils.log(e.getMessage());
            }
            UnityUtils.InvokeSdkControl("OnPermissionResult", result);
        }
    }
}
