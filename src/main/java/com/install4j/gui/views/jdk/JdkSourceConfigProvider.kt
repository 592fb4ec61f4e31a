package com.install4j.gui.views.jdk

import com.melmedor.config.ConfigProvider
import com.install4j.config.ProjectConfig
import com.install4j.jdk.JdkSourceConfig

/**
 * Supplies the module editors with the project config and the JDK whose modules they offer.
 */
abstract class JdkSourceConfigProvider : ConfigProvider {

    /**
     * By default the JDK that is configured for the project's JRE bundles.
     */
    open val jdkSourceConfig: JdkSourceConfig
        get() = (getBaseConfig() as ProjectConfig).applicationsSection.jreBundles
}
