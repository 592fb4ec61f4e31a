package com.install4j.runtime.beans.actions;

/**
 * What happens when an action fails: the ids are those stored in the project file.
 */
public enum FailureStrategy {
    CONTINUE(1, "Continue"),
    RETURN_TO_SCREEN(2, "Return to the previous screen"),
    QUIT(3, "Quit");

    private final int id;
    private final String verbose;

    FailureStrategy(int id, String verbose) {
        this.id = id;
        this.verbose = verbose;
    }

    public int getId() {
        return id;
    }

    public static FailureStrategy getById(int id) {
        for (FailureStrategy failureStrategy : values()) {
            if (failureStrategy.id == id) {
                return failureStrategy;
            }
        }
        return CONTINUE;
    }

    @Override
    public String toString() {
        return verbose;
    }
}
