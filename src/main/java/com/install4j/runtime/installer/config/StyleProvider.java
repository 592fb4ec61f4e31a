package com.install4j.runtime.installer.config;

import com.install4j.api.styles.Style;

/**
 * The source of a style: it creates the style bean and can be copied, so that the style can be
 * instantiated more than once.
 */
public interface StyleProvider {

    /**
     * Creates the style from the current configuration.
     */
    Style getStyle();

    StyleProvider cloneStyleProvider();
}
