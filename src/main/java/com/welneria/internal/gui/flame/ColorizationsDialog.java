/*
 * ColorizationsDialog is the list dialog for managing colorizations. Its item list is a
 * ColorizationsPanel, and a hint label is added below the inherited content.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.listpanel.ListDialog;
import com.welneria.internal.gui.list.ItemListBase;

import java.awt.Window;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;

public class ColorizationsDialog extends ListDialog {

  public ColorizationsDialog(Window owner) {
    super(owner);
    init();
  }

  /**
   * This factory is called by `createItemList`, so a subclass can supply a different panel by
   * overriding it.
   */
  protected ColorizationsPanel createColorizationsPanel() {
    return new ColorizationsPanel(this);
  }

  @Override
  protected JComponent createContentPanel() {
    JComponent panel = super.createContentPanel();
    // The hint is appended after whatever components `super.createContentPanel` has already added.
    panel.add(new HintLabel(SwingMessages.getMessage("colorization.actions.label")));
    return panel;
  }

  @Override
  protected @Nls String getDialogTitle() {
    return SwingMessages.getMessage("manage.colorizations.action");
  }

  @Override
  protected int getDialogWidth() {
    return 600;
  }

  @Override
  protected int getDialogHeight() {
    return 400;
  }

  @Override
  protected ItemListBase createItemList() {
    return createColorizationsPanel();
  }
}
