/*
 * Hands an object the BeanConfig it works for: withBeanConfig sets it, runs the task and clears it
 * even if the task throws, leaving other objects untouched.
 */
package com.install4j.config.actions;

public interface BeanConfigAware {
    void setBeanConfig(BeanConfig<?> beanConfig);

    static void setBeanConfig(Object o, BeanConfig<?> beanConfig) {
        if (o instanceof BeanConfigAware) {
            ((BeanConfigAware) o).setBeanConfig(beanConfig);
        }
    }

    static void withBeanConfig(Object o, BeanConfig<?> beanConfig, Runnable r) {
        setBeanConfig(o, beanConfig);
        try {
            r.run();
        } finally {
            setBeanConfig(o, null);
        }
    }
}
