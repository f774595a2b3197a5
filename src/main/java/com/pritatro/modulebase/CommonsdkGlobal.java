/*
 * Sets the global debug flag once at startup: it is on when the manifest debugMode meta-data is
 * true or a log_flag.txt file exists in the app's external files directory.
 */
package com.pritatro.modulebase;

import android.content.Context;

import com.pritatro.utils.ManifestUtil;

import java.io.File;

public class CommonsdkGlobal {

    public static boolean isDebug;

    /**
     * 读取全局配置
     */
    public static void initConfig(Context context) {
        initDebugMode(context);
    }


    /**
     * 是否开启调试模式
     */
    private static void initDebugMode(Context context) {
        isDebug = ManifestUtil.getMetaBoolean(context, "Beldelin.debugMode", false);
        // The file check runs only when the manifest leaves debug off, so it can turn debug on but
        // never off.
        if (!isDebug && debugFileExists(context))
            isDebug = true;
    }

    /**
     * 判断 log_flag.txt 是否存在 在 external files 目录下
     */
    private static boolean debugFileExists(Context context) {
        File file = new File(context.getExternalFilesDir(""), "log_flag.txt");
        return file.exists();
    }
}
