package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Checks the configuration of a bean in the IDE. A bean info that implements this interface is
 * registered as the validator of its beans.
 */
public interface BeanValidator {

    void validateBean(Bean bean) throws BeanValidationException;
}
