/*
 * Captures this process's logcat into a file under the external files dir while debug logging is
 * on; log_file_path names that file, for the game and for uploads to the debug group.
 */
package com.beldelin.flower;

import android.content.Context;
import android.os.Process;

import com.beldelin.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Only one instance is ever made, through getInstance, and it holds at most one capture thread;
 * start does nothing once that thread exists.
 */
public class LogcatHelper {
    /**
     * Empty until start runs; it is set before the file is opened, so it holds the name even when
     * the open fails.
     */
    public static String log_file_path = "";

    /**
     * Made by the first getInstance call, so the log directory comes from that call's context and
     * later contexts are ignored.
     */
    static LogcatHelper instance;

    final String dir;
    Thread thread;

    LogcatHelper(Context context) {
        dir = AppUtils.ExternalFilesDir(context) + File.separator + "log";
    }

    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public void start() {
        // A non-null thread means a capture already began, so a second start neither opens another
        // file nor runs a second logcat.
        if (thread != null) {
            return;
        }
        new File(dir).mkdirs();
        // A timestamp down to the second, formatted in a fixed US locale, names the file and heads
        // its first line.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        log_file_path = dir + File.separator + "log_" + name + ".txt";
        OutputStream file;
        try {
            // The file is opened on the calling thread, so a failure returns before any thread
            // starts; append mode keeps earlier content if the same name comes up twice within one
            // second.
            file = new FileOutputStream(log_file_path, true);
        } catch (IOException e) {
            LogUtils.logError("no log file: " + e);
            return;
        }
        thread = new Thread(() -> {
            // The thread owns the stream and closes it when logcat's output ends or a write fails.
            try (OutputStream out = file) {
                out.write(("pid " + Process.myPid() + " " + name + "\n").getBytes());
                java.lang.Process logcat = Runtime.getRuntime().exec(
                        new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                InputStream in = logcat.getInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    // Each chunk is flushed, so the file is current whenever it is read or
                    // uploaded during the capture.
                    out.flush();
                }
            } catch (Exception e) {
                LogUtils.logError("logcat capture stopped: " + e);
            }
        });
        thread.start();
        LogUtils.log("log file: " + log_file_path);
    }
}
