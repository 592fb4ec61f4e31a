package com.install4j.testsupport;

import com.install4j.config.ApplicationContext;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.LanguageRegistry;

import java.lang.reflect.Field;

/**
 * What the builders set once per JVM: the language registry, the common config and the IDE's
 * settings. Cleared so that the next test class starts as a fresh start of its program would.
 */
public final class SharedState {
    private SharedState() {
    }

    public static void reset() throws ReflectiveOperationException {
        for (Field field : new Field[]{LanguageRegistry.class.getDeclaredField("INSTANCE"), CommonConfig.class.getDeclaredField("instance"),
                ApplicationContext.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
