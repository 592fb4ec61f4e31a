/*
 * Table cell editor that shows a property value in a combo-style field whose button or keystroke
 * opens a modal option dialog instead of a dropdown. getTableCellEditorComponent records the
 * edited Property and loads the value. openEditor later gives that property and the combo's
 * current item to a dialog taken from a subclass-owned cache keyed by the owner context, so each
 * context reuses one dialog. After the dialog closes, unless copyItems() is true, its value goes
 * back into the combo; in read-only mode the edit is also stopped and focus returns to the
 * enclosing PropertyTable.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.SquareButton;
import com.welneria.internal.gui.property2.ExpandablePropertyTable;
import com.welneria.internal.gui.property2.MultilineText;
import com.install4j.gui.views.installer.beanedit.InstallerContext2;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.MultilineStringComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.AbstractComboBoxCellEditor;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class AbstractPopupCellEditor<T extends OptionDialog & ValueEditor> extends AbstractComboBoxCellEditor {

  /**
   * Space opens the dialog only when the field is read-only; in editable mode Alt+E is used, since
   * Space must type a character there.
   */
  private static final KeyStroke SPACE_KEY_STROKE = KeyStroke.getKeyStroke(' ');
  private static final KeyStroke EDITABLE_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK);

  private InstallerContext2 owner;

  /**
   * Fixed at construction; decides whether the text field accepts typing, which keystroke opens
   * the dialog and whether closing the dialog ends cell editing.
   */
  private boolean editable;
  /**
   * Replaced on each getTableCellEditorComponent call and handed to the dialog; null until the
   * editor has been placed in a table.
   */
  private Property property;

  /**
   * The combo must exist before customizeAbstractComboBox and setEditable run, because both act on
   * _comboBox.
   */
  protected AbstractPopupCellEditor(InstallerContext2 owner, boolean editable) {
    this.owner = owner;
    this.editable = editable;
    _comboBox = createAbstractComboBox();
    customizeAbstractComboBox();
    _comboBox.setEditable(editable);
  }

  protected abstract WeakHashMap<InstallerContext2, T> getEditorCache();

  protected abstract T createEditor();

  public AbstractComboBox createAbstractComboBox() {
    return new PopupComboBox();
  }

  protected InstallerContext2 getOwner() {
    return owner;
  }

  protected Property getProperty() {
    return property;
  }

  /**
   * computeIfAbsent creates a dialog only the first time an owner is seen and returns the same
   * instance afterwards; the weak keys let the entry go once the owner is no longer strongly
   * reachable.
   */
  protected T getEditor() {
    return getEditorCache().computeIfAbsent(owner, context -> createEditor());
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // Assumes the table's model is a PropertyTableModel; any other model throws ClassCastException
    // here.
    PropertyTableModel model = (PropertyTableModel) table.getModel();
    this.property = model.getPropertyAt(row);
    _comboBox.setType(property.getType());
    _comboBox.setSelectedItem(value);
    _comboBox.setBorder(BorderFactory.createEmptyBorder());
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  public void showEditor() {
    openEditor(_comboBox);
  }

  private void openEditor(AbstractComboBox box) {
    // The dialog is opened later on the event dispatch thread, after the current key or mouse
    // event has been handled.
    EventQueue.invokeLater(() -> {
      final T dialog = getEditor();
      dialog.setProperty(property);

      // Committing first makes getSelectedItem return the text the user typed rather than the
      // value from before editing.
      box.commitEdit();

      dialog.setValue(box.getSelectedItem());
      onEditorCreated(dialog);

      // Auto-saving is on only while the modal dialog is shown; the finally block switches it off
      // even if showing the dialog throws.
      owner.getFrame().setAutoSaving(true);
      // Looked up before the modal dialog blocks, so focus can go back to the same table
      // afterwards; null if the combo is not inside a PropertyTable.
      final PropertyTable table = (PropertyTable) SwingUtilities.getAncestorOfClass(PropertyTable.class, _comboBox);
      try {
        dialog.setVisible(true);
      } finally {
        owner.getFrame().setAutoSaving(false);
      }

      // When copyItems() is true, the value is not written back and editing is not stopped.
      if (!dialog.copyItems()) {
        box.setSelectedItem(dialog.getValue());
        // In editable mode the cell stays in editing so the user can keep typing; otherwise the
        // new value is committed at once.
        if (!editable) {
          stopCellEditing();
          if (table != null) {
            table.requestFocus();
          }
        }
      }
    });
  }

  protected void onEditorCreated(T editor) {
  }

  /**
   * Combo box whose popup is replaced by the dialog: the arrow button and the keystroke both lead
   * to openEditor.
   */
  private class PopupComboBox extends MultilineStringComboBox {
    /**
     * Holds the full value in read-only mode, where the field only displays its first line.
     */
    private String rawText;

    private PopupComboBox() {
      _popupButton.setToolTipText("Edit" + KeyBindings.formatKeyStroke(getShowKeyStroke()));
      ((JComponent) _editor).setBorder(ContextSensitiveCellEditor.DEFAULT_CELL_EDITOR_BORDER);
    }

    @Override
    protected void showPopupPanel() {
      openEditor(this);
    }

    @Override
    public PopupPanel createPopupComponent() {
      // No dropdown panel is built, because showPopupPanel opens the dialog instead.
      return null;
    }

    @Override
    protected JTextField createTextField() {
      return ExpandablePropertyTable.styleTextField(super.createTextField());
    }

    @Override
    public EditorComponent createEditorComponent() {
      EditorComponent component = new DefaultTextFieldEditorComponent(this, String.class) {
        // when not editable, the field shows a display form while the raw value is kept
        @Override
        public void setText(String anObject) {
          // In read-only mode the field displays MultilineText.firstLine of the value while
          // getText returns the unaltered value, so multi-line values survive being read back from
          // the field.
          if (editable) {
            super.setText(anObject);
          } else {
            super.setText(MultilineText.firstLine(anObject));
            rawText = anObject;
          }
        }

        @Override
        public String getText() {
          if (editable) {
            return super.getText();
          } else {
            return rawText;
          }
        }
      };

      JComponent editorComponent = (JComponent) component.getEditorComponent();

      // A new private key object cannot clash with any existing entry in the action map.
      Object showOptionsDialogActionKey = new Object();
      editorComponent.getInputMap(JComponent.WHEN_FOCUSED).put(getShowKeyStroke(), showOptionsDialogActionKey);
      editorComponent.getActionMap().put(showOptionsDialogActionKey, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          openEditor(PopupComboBox.this);
        }
      });
      return component;
    }

    @Override
    public AbstractButton createButtonComponent() {
      JButton button = new SquareButton();
      button.setToolTipText("Show editor [Space]");
      return button;
    }

    private KeyStroke getShowKeyStroke() {
      return editable ? EDITABLE_KEY_STROKE : SPACE_KEY_STROKE;
    }

  }

}
