/*
 * Application bean whose application mode is null.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.runtime.beans.applications.Application;

public class PlainApplication extends Application {

    public String getApplicationMode() {
        return null;
    }
}
