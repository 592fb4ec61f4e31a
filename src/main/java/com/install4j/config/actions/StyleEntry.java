package com.install4j.config.actions;

/**
 * A config inside a style whose properties can be overridden by the screens that use the style.
 */
public interface StyleEntry {

    /**
     * The override settings of this entry: whether it can be overridden, under which title, and
     * which properties.
     */
    ComponentProperties getProperties();

    /**
     * The config that carries the bean whose properties are overridden.
     */
    BeanConfig getBeanConfig();
}
