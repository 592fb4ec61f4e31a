/*
 * Relabels a Swing button with the localized ButtonUpdate message when the current installer run
 * is an update installation. In any other context, or for any other kind of run, the button keeps
 * its existing text.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;

public class I4jScript_Internal_900 extends com.install4j.runtime.installer.helper.Script {
  private static final long serialVersionUID = 1L;

  private void setUpdateButtonText(com.install4j.api.context.Context context, com.install4j.api.formcomponents.FormComponent formComponent, com.install4j.api.formcomponents.FormEnvironment formEnvironment, javax.swing.JButton component) throws java.lang.Exception {

    // Only an InstallerContext can report whether the run is an update, so other context types
    // leave the button unchanged.
    if (context instanceof InstallerContext) {
      InstallerContext installerContext = (InstallerContext)context;
      if(installerContext.isUpdateInstallation()) {
        component.setText(context.getMessage("ButtonUpdate"));
      }
    }

  }
  protected Object evaluate(Object[] arg) throws Exception {
    setUpdateButtonText((com.install4j.api.context.Context) arg[0], (com.install4j.api.formcomponents.FormComponent) arg[1], (com.install4j.api.formcomponents.FormEnvironment) arg[2], (javax.swing.JButton) arg[3] );
// The action produces no value, so null is returned to the runtime.
return null;
  }

}
