/*
 * Application-with-path bean whose default Unix mode and application mode are both null.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.runtime.beans.applications.ApplicationWithPath;

public class PathApplication extends ApplicationWithPath {

    protected String getDefaultUnixMode() {
        return null;
    }

    public String getApplicationMode() {
        return null;
    }
}
