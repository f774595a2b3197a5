/*
 * Crash test: makeNativeCrash writes through a null native pointer, so the process dies of a real
 * native crash (SIGSEGV) that crash reporters see as such.
 */
package com.beldelin.tools.crashhandler;

import com.beldelin.tools.LogUtils;

import java.lang.reflect.Field;

public class CrashHandler {
    public static void makeNativeCrash() {
        LogUtils.logNoHide("make native crash");
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafeClass.getMethod("putLong", long.class, long.class).invoke(field.get(null), 0L, 0L);
        } catch (Exception e) {
            LogUtils.logError("native crash failed: " + e);
        }
    }
}
