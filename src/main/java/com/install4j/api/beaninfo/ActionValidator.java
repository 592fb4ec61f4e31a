package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

import java.util.List;

/**
 * Checks an action together with the keys of the action list that holds it.
 */
public interface ActionValidator {

    void validateAction(Action action, List<String> actionKeys) throws BeanValidationException;
}
