/*
 * Keeps process-wide static settings for native library loading: a library directory and a hook
 * that runHookOnce runs only until one run completes.
 */
package com.welneria.internal.util;

import java.io.File;

public class NativeLibs {
    public static final String NATIVE_LIBS_DISABLE_KEY = "ejt.noNativeLibs";
    public static File libDir;
    public static Hook hook;
    private static boolean hookRan = false;

    public static void setHook(Hook hook) {
        NativeLibs.hook = hook;
    }

    public static void setLibDir(File libDir) {
        NativeLibs.libDir = libDir;
    }

    public static File getLibDir() {
        return libDir;
    }

    /**
     * Synchronized so two callers cannot run the hook at once; if run throws, hookRan stays false
     * and the next call tries again.
     */
    public static synchronized void runHookOnce() {
        if (hook != null) {
            if (!hookRan) {
                hook.run();
                hookRan = true;
            }
        }
    }

    public static interface Hook {
        public void run();
    }
}
