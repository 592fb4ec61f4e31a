/*
 * When the component is an ExComboBox, this FlatLaf combo box UI takes its editor, renderer, popup
 * and arrow button from ExComboBoxUtils; for any other combo box it keeps the FlatLaf parts. The
 * arrow button made in createArrowButton is kept so that a property change listener, installed
 * with the other listeners, can sync its visibility. uninstallListeners removes that listener
 * again. Preferred size and insets also pass through ExComboBoxUtils.
 */
package com.welneria.internal.gui.laf;

import com.formdev.flatlaf.ui.FlatComboBoxUI;
import com.jidesoft.combobox.ExComboBox;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Gives the JIDE combo boxes the look of the FlatLaf combo box, with the editor, renderer, popup
 * and button that the combo box itself supplies.
 */
public class FlatExComboBoxUI extends FlatComboBoxUI {

  private JButton button;
  private ExComboBox listenedComboBox;
  /**
   * Both checks are needed because button is set only by createArrowButton and comboBox need not
   * be an ExComboBox.
   */
  private final PropertyChangeListener buttonVisibilityListener = evt -> {
    if (button != null && comboBox instanceof ExComboBox) {
      ExComboBoxUtils.syncButtonVisibility(evt, button, (ExComboBox)comboBox);
    }
  };

  public static ComponentUI createUI(JComponent c) {
    return new FlatExComboBoxUI();
  }

  private ExComboBox getExComboBox() {
    return comboBox instanceof ExComboBox ? (ExComboBox)comboBox : null;
  }

  @Override
  protected ComboBoxEditor createEditor() {
    ComboBoxEditor editor = super.createEditor();
    ExComboBox exComboBox = getExComboBox();
    return exComboBox != null ? ExComboBoxUtils.getEditor(editor, exComboBox) : editor;
  }

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  protected ListCellRenderer createRenderer() {
    ListCellRenderer renderer = super.createRenderer();
    ExComboBox exComboBox = getExComboBox();
    return exComboBox != null ? ExComboBoxUtils.getRenderer(renderer, exComboBox) : renderer;
  }

  @Override
  protected ComboPopup createPopup() {
    ExComboBox exComboBox = getExComboBox();
    return exComboBox != null ? ExComboBoxUtils.getPopup(exComboBox) : super.createPopup();
  }

  @Override
  protected JButton createArrowButton() {
    // The button is stored because the visibility listener needs it; getExComboBox gives null for
    // a plain combo box.
    button = ExComboBoxUtils.getButton(getExComboBox(), comboBox, super.createArrowButton());
    return button;
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    // The returned combo box is remembered so that uninstallListeners removes the listener from
    // that same object.
    listenedComboBox = ExComboBoxUtils.addListenerIfComboBox(comboBox, buttonVisibilityListener);
    ExComboBoxUtils.removeBasicFocusListeners(comboBox);
  }

  @Override
  protected void uninstallListeners() {
    ExComboBoxUtils.removeVisibilityListener(listenedComboBox, buttonVisibilityListener);
    listenedComboBox = null;
    super.uninstallListeners();
  }

  @Override
  public Dimension getPreferredSize(JComponent c) {
    return ExComboBoxUtils.limitTableHeight(super.getPreferredSize(c), c);
  }

  @Override
  protected Insets getInsets() {
    return ExComboBoxUtils.adjustInsets(super.getInsets(), comboBox);
  }
}
