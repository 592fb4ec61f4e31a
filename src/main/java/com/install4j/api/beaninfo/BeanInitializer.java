package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Presets a bean that has just been added in the IDE. A bean info that implements this interface
 * is registered as the initializer of its beans.
 */
public interface BeanInitializer {

    void initializeBean(Bean bean);
}
