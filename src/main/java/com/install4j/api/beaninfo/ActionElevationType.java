package com.install4j.api.beaninfo;

/**
 * The default elevation of an action. The ids are the codes of the elevation types in the project
 * configuration.
 */
public enum ActionElevationType {
    INHERIT(1),
    NONE(2),
    ELEVATE(3);

    private final int id;

    ActionElevationType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
