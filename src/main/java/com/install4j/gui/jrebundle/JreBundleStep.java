/*
 * Common base for the pages of the JRE bundle wizard. It asks for confirmation before cancelling,
 * hides the finish button that the page base creates, and lets subclasses reach their owning
 * wizard through createTitleLabel.
 */
package com.install4j.gui.jrebundle;

import com.welneria.internal.gui.YesNo;
import com.welneria.internal.wizard.WizardPage;
import com.install4j.InstallerGui;

public abstract class JreBundleStep extends WizardPage {

  public JreBundleStep(JreBundleWizard wizard, String name) {
    super(wizard, name);
  }

  @Override
  protected void onCancel() {
    if (InstallerGui.askEnum(getParentWindow(), "Confirm cancel",
            "Do you really want to quit the JRE bundle wizard?", YesNo.YES, YesNo.NO, 3).isYes()) {
      super.onCancel();
    }
  }

  @Override
  protected void createButtons() {
    super.createButtons();
    finishButton.setVisible(false);
  }

  protected JreBundleWizard createTitleLabel() {
    return (JreBundleWizard) getModel();
  }
}
