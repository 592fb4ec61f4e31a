/*
 * Provides a table cell editor for BorderSides values. The combo box opens a popup with four check
 * boxes, one per edge, and a preview that draws the checked edges. Toggling a box rebuilds a
 * BorderSides from all four boxes and updates the preview. It then fires a "borderSides" property
 * change, and the combo box turns that change into its selected item plus a deselect/select pair
 * of item events. When no box is checked, the value is null rather than a BorderSides with every
 * edge off.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.jidesoft.combobox.ButtonPopupPanel;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.ExComboBoxCellEditor;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

public class BorderSidesCellEditor extends ExComboBoxCellEditor {

  /**
   * Each call builds a new combo box, so every one gets its own popup wiring.
   */
  public ExComboBox createExComboBox() {
    return new BorderSidesComboBox();
  }

  private static class BorderSidesComboBox extends ExComboBox {
    public BorderSidesComboBox() {
      super(0);
      setType(BorderSides.class);
    }

    public PopupPanel createPopupComponent() {
      // The combo box's default OK and cancel actions are passed in so the popup's buttons confirm
      // or dismiss through the combo box.
      PopupPanel popup = new BorderSidesPopupPanel(getDefaultOKAction(), getDefaultCancelAction());

      popup.addPropertyChangeListener(BorderSidesPopupPanel.PROPERTY_NAME, evt -> {
        // The old item is read before it is replaced, so the DESELECTED event can report it.
        Object oldSelectedItem = getSelectedItem();
        setSelectedItem(evt.getNewValue(), false);
        // A DESELECTED event for the old value is followed by a SELECTED event for the new one,
        // which mirrors a normal combo box selection change for item listeners.
        fireItemStateChanged(new ItemEvent(BorderSidesComboBox.this, ItemEvent.ITEM_STATE_CHANGED, oldSelectedItem, ItemEvent.DESELECTED));
        fireItemStateChanged(new ItemEvent(BorderSidesComboBox.this, ItemEvent.ITEM_STATE_CHANGED, evt.getNewValue(), ItemEvent.SELECTED));
      });
      return popup;
    }

    protected boolean isUpdateFromPopupOnFly() {
      return false;
    }
  }

  private static class BorderSidesPopupPanel extends ButtonPopupPanel {

    private static final String PROPERTY_NAME = "borderSides";

    private JComponent preview;
    private JCheckBox topBox;
    private JCheckBox bottomBox;
    private JCheckBox leftBox;
    private JCheckBox rightBox;
    /**
     * Holds the last value reported through the property change, which lets updateSides drop
     * repeats.
     */
    private BorderSides sides;
    private JComponent previewPanel;

    public BorderSidesPopupPanel(Action okAction, Action cancelAction) {
      super(okAction, cancelAction);
      buildUi();
      // bindListeners must run after buildUi because it registers on the check boxes that buildUi
      // creates.
      bindListeners();
    }

    private void bindListeners() {
      // A change listener on a check box also fires on rollover, arm and press, not only on
      // selection, so updateSides must filter out events that change nothing.
      ChangeListener listener = e -> updateSides();
      topBox.addChangeListener(listener);
      leftBox.addChangeListener(listener);
      bottomBox.addChangeListener(listener);
      rightBox.addChangeListener(listener);

      // Brings the preview and the stored sides in line with the boxes' starting state before any
      // user input.
      updateSides();
    }

    private void updateSides() {
      BorderSides newSides = collectSides();
      if (JideSwingUtilities.equals(newSides, sides)) {
        return;
      }

      if (preview instanceof BorderSidesPreview) {
        ((BorderSidesPreview) preview).setSides(newSides);
      }
      // The change is fired before the field is overwritten, so listeners receive the previous
      // value as the old value.
      firePropertyChange(PROPERTY_NAME, sides, newSides);
      sides = newSides;
    }

    protected void buildUi() {
      JPanel panel = new JPanel(new BorderLayout(6, 6));
      previewPanel = createPreview();
      panel.add(previewPanel);
      panel.add(createCheckBoxGrid(), BorderLayout.PAGE_END);
      panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      setLayout(new BorderLayout());
      add(panel);
      Component buttonPanel = createButtonPanel(4);
      if (buttonPanel != null) {
        add(buttonPanel, BorderLayout.PAGE_END);
      }
      // topBox only exists after createCheckBoxGrid has run, so this has to come after the grid is
      // built.
      setDefaultFocusComponent(topBox);
    }

    private JComponent createCheckBoxGrid() {
      JPanel checkBoxGrid = new JPanel();
      // GridLayout fills row by row, so the nine adds below give: blank, Top, blank / Left, blank,
      // Right / blank, Bottom, blank. The empty panels keep the corners and centre free.
      checkBoxGrid.setLayout(new GridLayout(3, 3, 6, 6));

      topBox = createCheckBox("Top");
      rightBox = createCheckBox("Right");
      bottomBox = createCheckBox("Bottom");
      leftBox = createCheckBox("Left");

      checkBoxGrid.add(new JPanel());
      checkBoxGrid.add(topBox);
      checkBoxGrid.add(new JPanel());
      checkBoxGrid.add(leftBox);
      checkBoxGrid.add(new JPanel());
      checkBoxGrid.add(rightBox);
      checkBoxGrid.add(new JPanel());
      checkBoxGrid.add(bottomBox);
      checkBoxGrid.add(new JPanel());
      return checkBoxGrid;
    }

    private JCheckBox createCheckBox(String top) {
      return new JCheckBox(top);
    }

    private JComponent createPreview() {
      preview = new BorderSidesPreview();
      preview.setPreferredSize(new Dimension(200, 60));
      JPanel previewBorder = new JPanel(new BorderLayout());
      previewBorder.add(preview);
      // The titled border is wrapped around an empty border of 12/14/14/14, which keeps the
      // preview lines clear of the title and frame.
      previewBorder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(new PartialLineBorder(GUIHelper.getSeparatorColor(), 1, true),
          " Preview ", TitledBorder.LEADING, TitledBorder.TOP), BorderFactory.createEmptyBorder(12, 14, 14, 14)));
      return previewBorder;
    }

    public Object getSelectedObject() {
      // If the stored object is a BorderSides, a fresh value is built from the current check
      // boxes, so edits made since it was stored are returned. Any other stored value, including
      // null, is returned as it is.
      Object selectedObject = super.getSelectedObject();
      if (!(selectedObject instanceof BorderSides)) {
        return selectedObject;
      }

      return collectSides();
    }

    protected void prepareSelectedObject() {
      // A popup with nothing stored yet is seeded with whatever the check boxes currently show.
      if (super.getSelectedObject() == null) {
        setSelectedObject(collectSides(), false);
      }
    }

    private BorderSides collectSides() {
      boolean topSelected = topBox.isSelected();
      boolean rightSelected = rightBox.isSelected();
      boolean bottomSelected = bottomBox.isSelected();
      boolean leftSelected = leftBox.isSelected();
      // With all four unchecked the result is null, which the preview paints as blank.
      if (!topSelected && !rightSelected && !bottomSelected && !leftSelected) {
        return null;
      }
      return new BorderSides(topSelected, rightSelected, bottomSelected, leftSelected);
    }

    public void setSelectedObject(Object object) {
      if (object instanceof BorderSides) {
        BorderSides sides = (BorderSides) object;
        // Each setSelected can trigger the change listener, so the preview and the "borderSides"
        // event follow as the boxes are set. A non-BorderSides object leaves the boxes as they
        // are.
        topBox.setSelected(sides.isTop());
        rightBox.setSelected(sides.isRight());
        bottomBox.setSelected(sides.isBottom());
        leftBox.setSelected(sides.isLeft());
      }
      super.setSelectedObject(object);
    }

    private class BorderSidesPreview extends JComponent {

      private BorderSides sides = null;

      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (sides == null) {
          return;
        }

        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(UIDefaultsLookup.getColor("controlShadow"));
        // Edges are inset so the 2-pixel stroke stays inside the component. For the preferred
        // 200×60 size, the lines run between x 1 and 198 and between y 1 and 58.
        int width = getWidth() - 2;
        int height = getHeight() - 2;
        g2d.setColor(getForeground());
        g2d.setStroke(new BasicStroke(2.0f));
        if (sides.isTop()) {
          g2d.drawLine(1, 1, width, 1);
        }
        if (sides.isRight()) {
          g2d.drawLine(width, 1, width, height);
        }
        if (sides.isBottom()) {
          g2d.drawLine(1, height, width, height);
        }
        if (sides.isLeft()) {
          g2d.drawLine(1, 1, 1, height);
        }
      }

      public void setSides(BorderSides sides) {
        // repaint is needed because paintComponent reads this field only when Swing repaints.
        this.sides = sides;
        repaint();
      }
    }
  }

}
