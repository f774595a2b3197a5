/*
 * Reports a phase of sign-in or payment as an analytics event named after the phase, with its
 * three values as value1 to value3.
 */
package com.beldelin.tools;

import android.os.Bundle;

import com.beldelin.sdk.FirebaseUtil;

public class ReportUtils {
    public static void ReportPhase(ReportType type, String value1, String value2, String value3) {
        Bundle params = new Bundle();
        params.putString("value1", value1);
        params.putString("value2", value2);
        params.putString("value3", value3);
        LogUtils.log("report phase " + type + " " + params);
        FirebaseUtil.logEvent(type.name(), params);
    }
}
