/*
 * Content URIs for files the game shares, through the FileProvider the manifest declares as
 * <package>.fileprovider.
 */
package com.beldelin.share;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {
    public static Uri getFileUri(Context context, String type, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
