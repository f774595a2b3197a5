/*
 * Runs a task off the main thread and hands its result to the callback on the main thread.
 */
package com.beldelin.tools.async;

import android.os.Handler;
import android.os.Looper;

import com.beldelin.tools.LogUtils;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class AsyncUtils {
    public static void StartTask(Callable<AsyncResult> task, Consumer<AsyncResult> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            AsyncResult result;
            try {
                result = task.call();
            } catch (Exception e) {
                LogUtils.log("task failed: " + e);
                result = new AsyncResult();
            }
            AsyncResult done = result;
            main.post(() -> callback.accept(done));
        }).start();
    }
}
