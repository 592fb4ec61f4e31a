package com.welneria.core.jdk.settings;

import com.welneria.settings.JavaLevel;

/**
 * Settings that determine the Java level that code is compiled and completed for, and the mode by
 * which the JDK for it is chosen.
 */
public interface JavaLevelProvider {

    JavaLevel getJavaLevel();

    /**
     * @param mode a constant of the mode enum of the settings
     */
    void setJdkMode(Enum mode);

    Enum getJdkModeEnum();
}
