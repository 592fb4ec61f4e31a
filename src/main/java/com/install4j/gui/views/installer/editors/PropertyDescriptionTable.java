/*
 * Property pane with a description area that adds a Ctrl+Shift+C shortcut. The shortcut copies the
 * selected row's first-column value, quoted and followed by " property", to the system clipboard.
 * resetDescription fills the description from the current item's bean descriptor, or clears it
 * when there is no current item.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.property2.DescribedPropertyPane;
import com.install4j.config.actions.BeanConfig;
import com.jidesoft.grid.PropertyTable;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import javax.swing.JComponent;

public class PropertyDescriptionTable extends DescribedPropertyPane {
  public PropertyDescriptionTable(InstallerPropertyTable propertyTable) {
    super(propertyTable);

    // copies the selected property name to the clipboard
    KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, this, event -> {
      PropertyTable pt = getPropertyTable();
      int row = pt.getSelectedRow();
      // Nothing is copied when no row is selected (-1). Example: a row showing Name puts "Name"
      // property, with the quotes, on the clipboard.
      if (row > -1) {
        StringBuilder builder = new StringBuilder();
        builder.append("\"");
        builder.append(pt.getModel().getValueAt(row, 0));
        builder.append("\" property");

        StringSelection selection = new StringSelection(builder.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
      }
    }, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        
    // An expandable table gets a transparent pane, so the background behind it shows through.
    if (propertyTable.isExpandable()) {
      UiStyles.makeTransparent(this);
    }
  }

  public void resetDescription() {
    final BeanConfig currentItem = ((InstallerPropertyTable) getPropertyTable()).getOwner().getCurrentItem();
    if (currentItem == null) {
      updateDescription("", "");
    } else {
      BeanInfo beanInfo = currentItem.getBeanInfo();
      // If the item has no BeanInfo, the description shown before is left as it is.
      if (beanInfo != null) {
        BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();

        updateDescription(beanDescriptor.getDisplayName(), beanDescriptor.getShortDescription());
      }
    }
  }
}
