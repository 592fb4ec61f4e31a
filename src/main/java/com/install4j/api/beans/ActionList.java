package com.install4j.api.beans;

import java.io.Serializable;

/**
 * The value of a property that holds a list of actions. The actions themselves are kept in the
 * project under the id of the list; a new list stops at the first failing action.
 */
public class ActionList implements Serializable {

    private String id;
    private boolean breakOnError = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isBreakOnError() {
        return breakOnError;
    }

    public void setBreakOnError(boolean breakOnError) {
        this.breakOnError = breakOnError;
    }
}
