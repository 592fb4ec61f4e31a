/*
 * Describes the ZIP-modification action: a nested list of modification actions limited to certain
 * action classes and tagged with the "noRollback" and "archive" keys, plus the compression method
 * for new entries. Those keys steer the other descriptors: the copy, create-ZIP and extract-ZIP
 * root selectors appear only in lists with "archive", and the delete descriptor's backup option
 * hides in lists with "noRollback".
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.ActionUtil;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.actions.control.SetProgressAction;
import com.install4j.runtime.beans.actions.control.SetVariableAction;
import com.install4j.runtime.beans.actions.control.SleepAction;
import com.install4j.runtime.beans.actions.files.AbstractModifyFileAction;
import com.install4j.runtime.beans.actions.files.CopyFileAction;
import com.install4j.runtime.beans.actions.files.CreateZipFileAction;
import com.install4j.runtime.beans.actions.files.DeleteFileAction;
import com.install4j.runtime.beans.actions.files.ExtractZipFileAction;
import com.install4j.runtime.beans.actions.files.ModifyZipFileAction;
import com.install4j.runtime.beans.actions.files.SetFiletimeAction;
import com.install4j.runtime.beans.actions.properties.AbstractPropertiesFileAction;

@InheritedBeanInfo
public class ModifyZipFileActionBeanInfo extends AbstractModifyZipFileActionBeanInfo {
    private static final String ACTION_LIST = "actionList";
    private static final String NEW_FILE_METHOD = "newFileMethod";

    public ModifyZipFileActionBeanInfo() {
        super("Modify a ZIP file", "Modify the contents of a ZIP file with a configurable list of actions.", ModifyZipFileAction.class);

        // ModifyZipFileAction is among the allowed classes, so a modification list can itself
        // modify a ZIP inside the extracted one.
        addPropertyDescriptor(ActionListPropertyDescriptor.create(ACTION_LIST, getBeanClass(), "Modification actions", "The actions that modify the contents of the ZIP file. All actions operate in the root directory of the " +
                "temporarily extracted ZIP file, except where configurable otherwise.<p>The \"Copy files and directories\" action can be used to copy files into or from the archive, the \"Delete files and " +
                "directories\" action is used for removing files. All actions for modifying text files, XML files, property files and ZIP files are also supported.</p>").setActionKeys(new String[]{"noRollback", "archive"}).setAllowedActionClasses(new Class[]{
                DeleteFileAction.class,
                CopyFileAction.class,
                CreateZipFileAction.class,
                SetFiletimeAction.class,
                AbstractModifyFileAction.class,
                AbstractPropertiesFileAction.class,
                SetProgressAction.class,
                RunScriptAction.class,
                SetVariableAction.class,
                ExtractZipFileAction.class,
                ModifyZipFileAction.class,
                SleepAction.class
        }));
        // Applies to new entries only, and uses the same compression notice as the create-ZIP
        // descriptor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(NEW_FILE_METHOD, getBeanClass(), "ZIP method for new files", "The compression method for new files." + ActionUtil.COMPRESSION_METHOD_NOTICE));
    }
}
