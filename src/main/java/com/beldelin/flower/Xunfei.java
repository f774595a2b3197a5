/*
 * The voice service's holder: it keeps the activity it was made for.
 */
package com.beldelin.flower;

import android.app.Activity;

public class Xunfei {
    Activity activity;

    public Xunfei(Activity activity) {
        this.activity = activity;
    }
}
