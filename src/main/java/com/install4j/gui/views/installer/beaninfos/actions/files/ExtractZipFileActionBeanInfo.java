/*
 * Adds two root selectors to the shared ZIP-extraction descriptor, one under the destination
 * directory and one under the ZIP file, each listed only in action lists with the "archive" key.
 * getExtractionOperation gives the base the verb "extracted". initializeAction sets only the
 * destination root to ARCHIVE, whatever the list's keys; the ZIP root keeps the action's default.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.ArchiveFileOperationRoot;
import com.install4j.runtime.beans.actions.files.ExtractZipFileAction;

import java.util.List;

@InheritedBeanInfo
public class ExtractZipFileActionBeanInfo extends AbstractExtractZipFileActionBeanInfo implements ActionListInitializer {

    private static final String DESTINATION_ROOT = "destinationRoot";
    private static final String ZIP_ROOT = "zipRoot";

    public ExtractZipFileActionBeanInfo() {
        // Same arguments as the install descriptor except the second flag, which is false here and
        // true there.
        super("Extract a ZIP file", "Extracts the content of a ZIP file to an arbitrary location.", "ZIP files and archives", true, false, null, ExtractZipFileAction.class);
        // Parent names are given as literals, so each selector appears as the child of the
        // property with that exact name.
        addPropertyDescriptor(CommonProperties.withParentProperty("destinationDirectory", Install4JPropertyDescriptor.create(DESTINATION_ROOT, getBeanClass(), "Resolve relative file in", "A relative destination directory can be resolved against the installation directory or against the root of the temporarily extracted archive.").setActionListShownKeys(new String[]{"archive"})));
        addPropertyDescriptor(CommonProperties.withParentProperty("zipFile", Install4JPropertyDescriptor.create(ZIP_ROOT, getBeanClass(), "Resolve relative file in", "A relative zip file can be resolved against the installation directory or against the root of the temporarily extracted archive.").setActionListShownKeys(new String[]{"archive"})));
    }

    @Override
    protected String getExtractionOperation() {
        return "extracted";
    }

    /**
     * Runs for each new action regardless of visibleKeys.
     */
    @Override
    public void initializeAction(Action action, List<String> visibleKeys) {
        ((ExtractZipFileAction) action).setDestinationRoot(ArchiveFileOperationRoot.ARCHIVE);
    }
}
