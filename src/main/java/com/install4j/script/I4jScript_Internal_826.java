/*
 * Directory-field validation that relabels the Next button after the directory entered and always
 * accepts the value. The label is Update when the registry reports instDir as an update directory,
 * otherwise Install.
 */
package com.install4j.script;

import com.install4j.api.ApplicationRegistry;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;

import java.io.File;

public class I4jScript_Internal_826 extends com.install4j.runtime.installer.helper.Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent formComponent, File instDir, FormEnvironment formEnv) throws Exception {
        final WizardContext wizardContext = context.getWizardContext();
                // The label follows the directory just entered, so changing the field can switch
                // it between Update and Install.
                wizardContext.setControlButtonText(ControlButtonType.NEXT, (ApplicationRegistry.isUpdateDirectory(instDir)  ? "Update" : "Install"));
                // Returns true in every case, so this check never blocks the wizard; it only
                // changes the button text.
                return true;
    }

    protected Object evaluate(Object[] parameters) throws Exception {
        // The third entry must be a File holding the directory; order is context, form component,
        // directory, form environment.
        return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((InstallerContext) parameters[0], (FormComponent) parameters[1], (File) parameters[2], (FormEnvironment) parameters[3]));
    }
}
