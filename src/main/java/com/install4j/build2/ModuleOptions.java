/*
 * Derives the --add-opens and --add-modules values for a launch from the main class setting. In
 * module mode that setting has the form "module/package.Class" or is a bare module name.
 */
package com.install4j.build2;

import com.melmedor.config.ClassPathMode;
import com.melmedor.config.JavaSettings;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class ModuleOptions {
    public final static String ADD_OPENS_OPTION = "--add-opens";
    public final static String ADD_MODULES_OPTION = "--add-modules";

    /**
     * Gets the option value for the --add-opens switch, or nothing if not needed.
     */
    @NotNull
    public static Optional<String> getAddOpens(JavaSettings javaSettings) {
        if (javaSettings.getMainMode() == ClassPathMode.MODULE) {
            String className = javaSettings.getMainClass(true);
            int slash = className.indexOf('/');
            if (slash > -1) {
                // The opened package keeps its module prefix. For example,
                // "app.core/org.example.Main" opens "app.core/org.example". A class name with no
                // dot after the slash opens nothing.
                int dot = className.lastIndexOf('.');
                if (dot > slash) {
                    String packageName = className.substring(0, dot);
                    return Optional.of(packageName + "=com.install4j.runtime");
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Gets the option value for the --add-modules switch, or nothing if not needed.
     */
    @NotNull
    public static Optional<String> getAddModules(JavaSettings javaSettings) {
        Optional<String> moduleName = getModuleName(javaSettings);
        if (javaSettings.isModularLaunch()) {
            // In modular launches com.install4j.runtime is always added.
            return Optional.of(moduleName.map(s -> "com.install4j.runtime," + s).orElse("com.install4j.runtime"));
        }
        return moduleName;
    }

    @NotNull
    private static Optional<String> getModuleName(JavaSettings javaSettings) {
        if (javaSettings.getMainMode() == ClassPathMode.MODULE) {
            String mainClass = javaSettings.getMainClass(true);
            int slash = mainClass.indexOf('/');
            if (slash > -1) {
                return Optional.of(mainClass.substring(0, slash));
            } else {
                return Optional.of(mainClass);
            }
        }
        return Optional.empty();
    }

}
