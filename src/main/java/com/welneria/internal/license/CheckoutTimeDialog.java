/*
 * Asks for a checkout time as a whole number from 1 to 99 in an OptionDialog. onAdd creates the
 * spinner, getAddActionName places it in a panel beside a label, and createListView reads the
 * chosen value back.
 */
package com.welneria.internal.license;

import com.welneria.internal.gui.OptionDialog;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class CheckoutTimeDialog extends OptionDialog {

  private JSpinner spinner;

  public CheckoutTimeDialog(Window owner) {
    super(owner);
    init();
  }

  /**
   * Returns the spinner's current value. The cast holds because the number model was built from
   * int arguments.
   */
  public int createListView() {
    return (Integer) spinner.getValue();
  }

  @Override
  protected int getAddDescription() {
    return -1;
  }

  @Override
  protected int getBaseHeight() {
    return -1;
  }

  @Override
  protected @Nls String getDialogTitle() {
    return LicenseMessages.getMessage("select.checkout.time.title");
  }

  @Override
  protected void onAdd() {
    super.onAdd();
    spinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
  }

  @Override
  protected JComponent getAddActionName() {
    // Reads spinner, so this relies on onAdd having created it first.
    JPanel panel = new JPanel(new MigLayout("insets 5", "[][]"));
    panel.add(new JLabel(LicenseMessages.getMessage("checkout.time.label")));
    panel.add(spinner);
    return panel;
  }
}
