/*
 * ColorizationsPanel is the editable list inside ColorizationsDialog. Add and edit run through one
 * lazily created ColorizationEditDialog and use the Colorization it returns, or do nothing when it
 * returns null. Each accepted change calls `modified`, which marks the owning dialog dirty. Each
 * cell is drawn with a color icon and the Colorization's styled description.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.ColorIcon;
import com.welneria.internal.gui.GuiUtil;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.listpanel.items.EditableItemList;
import com.welneria.internal.gui.renderer.ListRenderer;
import com.welneria.internal.gui.renderer.StyledListRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;

import javax.swing.JList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ColorizationsPanel extends EditableItemList<Colorization> {
  private ColorizationEditDialog editDialog;

  public ColorizationsPanel(ColorizationsDialog owner) {
    super(owner);
  }

  protected ColorizationsDialog getColorizationsDialog() {
    // The cast holds because the constructor only accepts a ColorizationsDialog as the owner.
    return (ColorizationsDialog)getOwnerDialog();
  }

  @Override
  public void modified() {
    getColorizationsDialog().markDirty();
  }

  @Override
  protected ListRenderer createCellRenderer() {
    return new ColorizationCellRenderer();
  }

  @Override
  protected @Nls @NotNull String getAddActionName() {
    return SwingMessages.getMessage("add.colorization.action");
  }

  @Override
  protected @Nls @NotNull String getAddActionDescription() {
    return SwingMessages.getMessage("add.colorization.description");
  }

  @Override
  protected @Nls @NotNull String getDeleteAlertMessage(int itemCount) {
    return SwingMessages.getMessage("delete.colorizations.alert", itemCount);
  }

  @Override
  protected @Nls @NotNull String getEditActionDescription() {
    return SwingMessages.getMessage("edit.colorization.description");
  }

  @Override
  protected void addItem() {
    // The pattern starts empty and the color is null, so the dialog keeps whatever color it last
    // showed.
    Colorization colorization = getEditDialog().showAddDialog("", null);
    if (colorization != null) {
      insertItem(colorization);
      setSelectedItem(colorization);
      modified();
    }
  }

  @Override
  protected boolean isEditable() {
    return true;
  }

  @Override
  protected void editItem() {
    Colorization selectedColorization = findSelectedItem();
    if (selectedColorization != null) {
      Colorization editedColorization = getEditDialog().showEditDialog(selectedColorization);
      if (editedColorization != null) {
        // The result replaces the item at the first selected index, which is the position
        // `findSelectedItem` is assumed to refer to.
        setItemAt(editedColorization, getSelectedIndices()[0]);
        modified();
      }
    }
  }

  /**
   * Created on first use with the window current at that moment. The same instance is reused
   * afterwards, so its controls keep the previous settings.
   */
  private ColorizationEditDialog getEditDialog() {
    if (editDialog == null) {
      editDialog = new ColorizationEditDialog(GuiUtil.getCurrentWindow());
    }
    return editDialog;
  }

  private static class ColorizationCellRenderer extends StyledListRenderer {
    private ColorIcon icon;

    private ColorizationCellRenderer() {
      // One icon is shared by all cells and recolored for each cell.
      icon = new ColorIcon(Color.BLACK);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object node, int index, boolean selected, boolean focused) {
      // The renderer is reused across cells, so style ranges from the previous cell are cleared
      // before the new styled text is applied.
      clearStyleRanges();
      Colorization colorization = (Colorization)node;
      icon.setColor(colorization.getColor());
      StyledLabelBuilder.setStyledText(this, colorization.getDescription());
      setIcon(this.icon);
    }
  }
}
