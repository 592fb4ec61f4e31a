/*
 * Editor metadata for the action that loads a previously saved response file, with a single file
 * property limited to files.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.runtime.beans.actions.misc.LoadResponseFileAction;

/**
 * No BeanValidator is implemented, so an empty file is accepted; the property text says the action
 * then falls back to "response.varfile" in the installation directory.
 */
public class LoadResponseFileActionBeanInfo extends ActionBeanInfo {
    private static final String file = "file";

    public LoadResponseFileActionBeanInfo() {
        super("Load a response file", "Load a response file that has previously been saved with the \"Create a response file\" action.",
                "Persistence of installer variables", true, false, null, LoadResponseFileAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create(file, getBeanClass(),
                "File", "The response file that should be loaded. If empty, the action will try to load the automatically created response file named " +
                "(\"response.varfile\") that has been saved by a previous installer in the installation directory.",
                FileSelectionMode.FILES_ONLY));
    }
}
