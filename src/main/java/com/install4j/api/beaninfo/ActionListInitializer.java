package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

import java.util.List;

/**
 * Presets an action that is added to an action list property, given the keys that the list shows.
 */
public interface ActionListInitializer {

    void initializeAction(Action action, List<String> visibleKeys);
}
