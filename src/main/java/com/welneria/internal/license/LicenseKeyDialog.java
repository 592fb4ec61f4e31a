/*
 * Wraps a LicenseDialog panel in a modal dialog for entering a license key. Closing the window is
 * routed to the panel's onCancel, Enter triggers the panel's OK button, and the panel adjusts
 * focus on the first activation only.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.api.Util;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class LicenseKeyDialog extends BaseDialog {

  private LicenseDialog panel;

  public LicenseKeyDialog(LicenseDialog panel, Window parent) {
    super(parent);
    this.panel = panel;
    initLayout();
  }

  @Override
  protected int getBaseHeight() {
    return -1;
  }

  @Override
  protected int getAddDescription() {
    return -1;
  }

  private void initLayout() {
    setContent(panel);
    if (Util.isMacOS()) {
      JComponent contentPane = (JComponent) getContentPane();
      contentPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
    }
    // pack sizes the dialog to the panel before the bounds are computed and set.
    pack();
    setModal(true);
    setTitle(LicenseMessages.getMessage("enter.license.key.title"));
    setBounds(computeBounds());
    // The window does not close by itself; windowClosing below hands the decision to the panel.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    getRootPane().setDefaultButton(panel.getOkButton());

    addWindowListener(new WindowAdapter() {
      // This per-listener flag makes adjustFocus run once, on the first activation only.
      private boolean focusAdjusted;

      @Override
      public void windowClosing(WindowEvent e) {
        panel.onCancel();
      }

      @Override
      public void windowActivated(WindowEvent e) {
        if (!focusAdjusted) {
          panel.getModel().adjustFocus();
          focusAdjusted = true;
        }
      }
    });
  }
}
