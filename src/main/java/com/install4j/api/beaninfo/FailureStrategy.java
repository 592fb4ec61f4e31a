package com.install4j.api.beaninfo;

/**
 * The default failure strategy of an action. The ids are those of the failure strategies of the
 * runtime action configuration.
 */
public enum FailureStrategy {
    CONTINUE(1),
    RETURN_TO_SCREEN(2),
    QUIT(3);

    private final int id;

    FailureStrategy(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
