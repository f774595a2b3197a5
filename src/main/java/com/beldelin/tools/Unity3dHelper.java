/*
 * Answers the game's questions about its own files in the APK's assets: whether one is there, and
 * where an uncompressed one starts inside the APK, so the engine can read it straight from there.
 */
package com.beldelin.tools;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public class Unity3dHelper {
    Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isFileExists(String name) {
        try (InputStream ignored = activity.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * openFd opens only assets stored uncompressed; a compressed or missing one gives "".
     */
    public String GetFileOffset(String name) {
        try (AssetFileDescriptor fd = activity.getAssets().openFd(name)) {
            return String.valueOf(fd.getStartOffset());
        } catch (IOException e) {
            LogUtils.log("GetFileOffset " + name + ": " + e);
            return "";
        }
    }
}
