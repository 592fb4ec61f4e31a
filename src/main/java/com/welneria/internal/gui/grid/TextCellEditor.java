package com.welneria.internal.gui.grid;

import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Text cell editor whose field may be placed inside a larger editor component, such as a panel
 * with extra buttons; the component then carries the cell border and the field's background.
 */
public class TextCellEditor extends TextFieldCellEditor {
   public TextCellEditor() {
      this(String.class);
   }

   public TextCellEditor(Class type) {
      super(type);
   }

   /**
    * Puts the component in the centre of a new panel that is configured as the editor component.
    */
   protected JPanel wrapInPanel(Component component) {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(component, BorderLayout.CENTER);
      configureEditorComponent(panel);
      return panel;
   }

   /**
    * An editor component other than the field itself takes over the cell border, and the field
    * inside it is drawn without one.
    */
   protected void configureEditorComponent(JComponent component) {
      if (component != _textField) {
         component.setBorder(DEFAULT_CELL_EDITOR_BORDER);
         component.setOpaque(true);
         component.setBackground(_textField.getBackground());
         _textField.setBorder(BorderFactory.createEmptyBorder());
      }
   }
}
