/*
 * Extends the property table with a text mode for each property. An eligible property can have its
 * typed value replaced by a free-text override, stored in the bean's text-override map under the
 * property name. While that key is present, column 1 of the row reads and writes the string, and
 * it uses a text editor and a shared text renderer. A right-click menu switches between direct and
 * text mode. Switching to text starts an edit at once, and cancelling that first edit switches
 * back. Tooltips show values containing i18n or compiler variables with those variables resolved.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.property2.ExpandablePropertyTable;
import com.welneria.internal.gui.property2.ConverterCellRenderer;
import com.welneria.internal.util.BeanUtils;
import com.welneria.internal.util.Strings;
import com.melmedor.config.VariableException;
import com.melmedor.config.ProjectOptions;
import com.install4j.config.ProjectConfig;
import com.install4j.gui.views.installer.beanedit.BeanPropertyPanel;
import com.install4j.gui.views.installer.beanedit.ConfigBeanProperty;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.Property;
import com.jidesoft.utils.HtmlUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstallerPropertyTable extends ExpandablePropertyTable {
  /**
   * A single static renderer is shared by every table for text-mode cells.
   */
  private static final TextModeCellRenderer cellRenderer = new TextModeCellRenderer();

  private BeanPropertyPanel<?> owner;
  private SwitchModeAction switchAction;
  private ContextMenu popupMenu;

  /**
   * Set when a switch to text mode opens an editor, and cleared when editing stops.
   * editingCanceled uses it to undo a switch the user abandons.
   */
  private boolean editingSwitched;

  public InstallerPropertyTable(BeanPropertyPanel<?> owner, boolean minimal) {
    super(minimal);
    this.owner = owner;

    switchAction = new SwitchModeAction();

    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Swing marks the popup trigger on press on some platforms and on release on others, so
        // both events are checked.
        if (e.isPopupTrigger()) {
          showContextMenu(e);
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          showContextMenu(e);
        }
      }
    });
  }

  private void showContextMenu(MouseEvent mouseEvent) {
    int x = mouseEvent.getX();
    int y = mouseEvent.getY();
    int row = rowAtPoint(new Point(x, y));
    if (row < 0) {
      return;
    }

    Property property = getPropertyAt(row);
    if (property.isCategoryRow()) {
      return;
    }

    InputMode inputMode = getInputMode(property);
    // Selecting the clicked row matters because the menu action works on getSelectedProperty, not
    // on the clicked point.
    if (!isRowSelected(row)) {
      clearSelection();
      getSelectionModel().setSelectionInterval(row, row);
    }

    // The menu is built once and reused; only the action's label and enabled state change per
    // click.
    if (popupMenu == null) {
      popupMenu = new ContextMenu();
      popupMenu.add(switchAction);
    }

    switchAction.setInputMode(inputMode);
    popupMenu.show(this, x, y);
  }

  @Nullable
  private InputMode getInputMode(Property property) {
    if (supportsAlternateInput(property)) {
      Map<String, String> overrideMap = getOverrideMap(property);
      if (overrideMap.containsKey(property.getName())) {
        return InputMode.DIRECT;
      } else {
        return InputMode.TEXT;
      }
    } else {
      return null;
    }
  }

  public Object getValueAt(int row, int column) {
    // In text mode column 1 shows the override string, which is null if the key is absent, instead
    // of the property's typed value.
    if (column == 1 && isAlternativeRow(row)) {
      Property property = getPropertyAt(row);
      Map<String, String> overrideMap = getOverrideMap(property);
      return overrideMap.get(property.getName());
    }

    return super.getValueAt(row, column);
  }

  public void setValueAt(Object aValue, int row, int column) {
    if (column == 1 && isAlternativeRow(row)) {
      Property property = getPropertyAt(row);
      Map<String, String> overrideMap = getOverrideMap(property);
      // The edited value is stored as a String, and then the model is notified so listeners see
      // the override change.
      overrideMap.put(property.getName(), (String) aValue);
      fireOverrideChanged(property);
    } else {
      super.setValueAt(aValue, row, column);
    }
  }

  public BeanPropertyPanel getOwner() {
    return owner;
  }

  public TableCellEditor getCellEditor(int row, int column) {
    // Text-mode rows get a new text editor on every call, for any column.
    if (isAlternativeRow(row)) {
      return new TextModeCellEditor(owner.getHost());
    }

    return super.getCellEditor(row, column);
  }

  public TableCellRenderer getCellRenderer(int row, int column) {
    if (column == 1 && isAlternativeRow(row)) {
      return cellRenderer;
    }

    return super.getCellRenderer(row, column);
  }

  private boolean isAlternativeRow(int row) {
    Property property = getPropertyAt(row);
    return hasOverride(property);
  }

  public boolean hasOverride(Property property) {
    return supportsAlternateInput(property) && getOverrideMap(property).containsKey(property.getName());
  }

  public boolean supportsAlternateInput(Property property) {
    if (!(property instanceof ConfigBeanProperty)) {
      return false;
    }

    ConfigBeanProperty configBeanProperty = (ConfigBeanProperty) property;

    // Beans whose class name starts with the runtime beans package always qualify. Other beans
    // qualify only if their descriptor sets allowTextOverride, which defaults to false. In both
    // cases the type must also be recognised by PropertyType.
    if (!isBeanProperty() && !allowsTextOverride(configBeanProperty)) {
      return false;
    }

    return PropertyType.forType(property.getType()) != null;
  }

  public boolean isBeanProperty() {
    return getOwner().getCurrentItem().getBeanClassName().startsWith("com.install4j.runtime.beans.");
  }

  private boolean allowsTextOverride(ConfigBeanProperty configBeanProperty) {
    return BeanUtils.getAttribute(configBeanProperty.getPropertyDescriptor(), "allowTextOverride", Boolean.FALSE, Boolean.class);
  }

  public Map<String, String> getOverrideMap(Property property) {
    return ((ConfigBeanProperty) property).getBean().getTextOverrides();
  }

  public void fireOverrideChanged(Property property) {
    // Passing true and false gives old and new values that differ, so the change is not treated as
    // a no-op.
    getTableModel().firePropertyChange(property.getName(), true, false);
  }

  private PropertyTableModel2 getTableModel() {
    return (PropertyTableModel2) getPropertyTableModel();
  }

  public static enum InputMode {
    DIRECT("Direct"),
    TEXT("Text");

    private String label;

    InputMode(String label) {
      this.label = label;
    }

    public @NotNull String getSwitchLabel() {
      // For example, TEXT gives the label "Switch To Text Mode".
      return "Switch To " + Strings.capitalizeWords(toString()) + " Mode";
    }

    @Override
    public String toString() {
      return label;
    }
  }

  @Override
  public void editingCanceled(ChangeEvent e) {
    super.editingCanceled(e);
    // A cancelled edit that came straight from a switch to text mode puts the property back in
    // direct mode, so an empty override is not left behind.
    if (editingSwitched) {
      switchInputMode(InputMode.DIRECT, getSelectedProperty());
      editingSwitched = false;
    }
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    super.editingStopped(e);
    editingSwitched = false;
  }

  private void switchInputMode(InputMode inputMode, Property property) {
    Map<String, String> overrideMap = getOverrideMap(property);
    String name = property.getName();
    if (inputMode == InputMode.DIRECT) {
      // Removing the key returns the row to direct mode. Column 1 is refreshed so it shows the
      // typed value again.
      overrideMap.remove(name);
      getTableModel().fireTableCellUpdated(indexOfProperty(name), 1);
    } else {
      editingSwitched = true;
      // Text mode starts with an empty override. The flag set just before lets a cancel of the
      // coming edit remove it again.
      overrideMap.put(name, "");
    }
    fireOverrideChanged(property);
    if (inputMode == InputMode.TEXT) {
      // The editor opens on the selected row, which showContextMenu has already made the clicked
      // row.
      editCellAt(getSelectedRow(), 1);
    }
  }

  protected boolean needToolTip(int row, int cellIndex, MouseEvent e) {
    String tooltip = resolveTooltip(row, cellIndex);
    // A resolved tooltip forces one even where the superclass would show none.
    if (tooltip != null) {
      return true;
    }

    return super.needToolTip(row, cellIndex, e);
  }

  private String resolveTooltip(int row, int cellIndex) {
    if (cellIndex == 1) {
      TableCellRenderer cellRenderer = getActualCellRenderer(row, cellIndex);
      Property property = getPropertyAt(row);
      // Only values shown by the plain property or converter renderers are checked, and only when
      // the value's text contains an i18n or compiler variable.
      if ((cellRenderer instanceof PropertyCellRenderer || cellRenderer instanceof ConverterCellRenderer) && property != null) {
        String propertyField = ObjectConverterManager.toString(property.getValue(), property.getType(), property.getConverterContext());
        if (propertyField.contains("${i18n:") || propertyField.contains("${compiler:")) {
          ProjectOptions projectOptions = ((ProjectConfig) getOwner().getCurrentItem().getRoot()).getCurrentContext();
          try {
            // Variables are replaced first and the result is then localized. A VariableException
            // gives null, so the default tooltip is used.
            return projectOptions.localize(projectOptions.replaceVariables(propertyField));
          } catch (VariableException e0) {
            return null;
          }
        }
      }
    }
    return null;
  }

  public String getToolTipText(MouseEvent event) {
    Point point = getCellAt(event.getPoint());
    // The returned point holds the column in x and the row in y.
    String tooltip = resolveTooltip(point.y, point.x);
    if (tooltip != null) {
      // The text is HTML-formatted and wrapped in html tags so Swing renders it as HTML.
      return "<html>" + HtmlUtils.formatHtmlSubString(tooltip) + "</html>";
    }
    return super.getToolTipText(event);
  }

  public class SwitchModeAction extends ButtonAction {
    private @Nullable InputMode inputMode;

    public SwitchModeAction() {
      putValue(Action.NAME, "Switch");
    }

    public void setInputMode(@Nullable InputMode inputMode) {
      this.inputMode = inputMode;
      // A null mode disables the action and labels it as unavailable, so it cannot be triggered
      // from the menu.
      if (inputMode != null) {
        putValue(Action.NAME, inputMode.getSwitchLabel());
        setEnabled(true);
      } else {
        putValue(Action.NAME, "No Alternative Input Mode Available");
        setEnabled(false);
      }
    }

    public void actionPerformed(ActionEvent e) {
      TableCellEditor cellEditor = getCellEditor();
      // Any edit in progress is cancelled before switching. That can run editingCanceled, which
      // reverts an earlier unconfirmed switch before the new one is applied.
      if (cellEditor != null) {
        cellEditor.cancelCellEditing();
      }
      switchInputMode(inputMode, getSelectedProperty());
    }
  }

}
