/*
 * Declares the editor properties for the action that substitutes installer, i18n and compiler
 * variables inside text files. It registers the shared files property, an option for missing
 * variables and the shared options, but no log replacement option. It relies on the inherited
 * validation, so only a non-empty files property is required.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.text.ReplaceInstallerVariablesAction;

@InheritedBeanInfo
public class ReplaceInstallerVariablesActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {
    private static final String IGNORE_MISSING = "ignoreMissing";

    public ReplaceInstallerVariablesActionBeanInfo() {
        super("Replace installer variables in text files", "Modify installed text files by replacing all occurrences of installer variables" +
                " of the form <tt>${installer:myVariable}</tt> with their current values. The action also replaces i18n variables like " +
                "${i18n;myKey} and compiler variables like <tt>${compiler:myCompilerVariable}</tt>",
                "Text files", true, true, null, ReplaceInstallerVariablesAction.class);

        addFileProperty();
        // Placed between the files property and the shared options, so it is listed ahead of the
        // failure, escaping and encoding settings.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(IGNORE_MISSING, getBeanClass(), "Ignore missing variables", "If selected, all missing occurrences of variables will be left as they are. " +
                "If unselected, a missing variable will be a fatal error leading to the termination of the installer."));
        addCommonProperties();
    }

}
