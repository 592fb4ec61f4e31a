package com.install4j.testsupport;

import com.install4j.config.ApplicationContext;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.LanguageRegistry;

import java.lang.reflect.Field;

/**
 * The registries that the builders set once per JVM, and the installer builder's settings: cleared so
 * that the next test class loads them from its own install folder and settings file.
 */
public final class Registries {
    private Registries() {
    }

    public static void reset() throws Exception {
        for (Field field : new Field[]{LanguageRegistry.class.getDeclaredField("INSTANCE"), CommonConfig.class.getDeclaredField("instance"),
                ApplicationContext.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
