/*
 * Tells whether the screen has a notch: the window's display cutout, known from Android 9 (API 28).
 */
package com.beldelin.tools;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchTools {
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
