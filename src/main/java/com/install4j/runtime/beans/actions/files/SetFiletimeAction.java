/*
 * Adds a time to set. It defaults to when the action object was constructed, not when it runs.
 */
package com.install4j.runtime.beans.actions.files;

import java.util.Date;

/**
 * Sets the modification time of files.
 */
public class SetFiletimeAction extends AbstractRecursiveFileAction {

    private Date time = new Date();

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
