/*
 * Shows a LicenseDialog panel in a top-level frame and takes the icon images of the given parent
 * frame when there is one. Closing goes to the panel's onCancel, and Enter triggers its OK button.
 * Focus is adjusted on every activation, and on Linux the initial bounds are applied once more on
 * the first activation.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.UiStyles;
import com.install4j.api.Util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LicenseKeyFrame extends BaseFrame {

  private LicenseDialog panel;

  public LicenseKeyFrame(LicenseDialog panel,
                         BaseFrame parentFrame) {
    this.panel = panel;
    initWindow(parentFrame);
  }

  @Override
  protected int getDefaultHeight() {
    return -1;
  }

  @Override
  protected int getDefaultWidth() {
    return -1;
  }

  private void initWindow(BaseFrame parentFrame) {
    // A null parent frame is allowed, and in that case the frame keeps its own icons.
    if(parentFrame != null) {
      UiStyles.copyIconImages(parentFrame, this);
    }
    setContentPane(panel);
    pack();
    setTitle(LicenseMessages.getMessage("enter.license.key.title"));
    setBounds(getInitialBounds(true));
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    getRootPane().setDefaultButton(panel.getOkButton());

    addWindowListener(new WindowAdapter() {
      boolean activatedOnce = false;

      @Override
      public void windowClosing(WindowEvent e) {
        panel.onCancel();
      }

      @Override
      public void windowActivated(WindowEvent e) {
        // Unlike the dialog form, focus is adjusted on every activation, not only the first.
        panel.getModel().adjustFocus();
        if (!activatedOnce) {
          activatedOnce = true;
          if(Util.isLinux()) {
            // on Linux the initial bounds are applied again on the first activation
            setBounds(getInitialBounds(true));
          }
        }
      }
    });
  }
}
