/*
 * Provides a font picker whose popup lists only installed families that can draw an uppercase
 * Latin sample, each name drawn in its own font. The popup's model builder fills a family-to-font
 * map that the list renderer later reads, so the model has to be built before any row is painted.
 * The closed combo box shows the selected font as text through a one-way converter. The popup lays
 * out the name list and a size spinner in a two-column grid.
 */
package com.welneria.internal.gui.laf;

import com.welneria.internal.gui.GenericComboBox;
import com.welneria.internal.gui.SwingMessages;
import com.jidesoft.combobox.FontChooserPanel;
import com.jidesoft.combobox.FontExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

class FontNameComboBox extends FontExComboBox {
  /**
   * Read once when the class loads; when true, the renderer logs how long each row takes to paint.
   */
  private static final Boolean debugMode = Boolean.getBoolean("ejt.debugFontChooser");
  private static final int defaultFontSize = 14;

  /**
   * Filled while the popup model is built, with one entry per installed family, including families
   * left out of the list.
   */
  private HashMap<String, Font> fontsByName = new HashMap<>();

  public FontNameComboBox() {
    // A Font is shown as family and size, so Font("Serif", PLAIN, 12) reads "Serif, 12"; any other
    // value gives null. Text cannot be parsed back because fromString always throws.
    setConverter(new ObjectConverter() {
      @Override
      public String toString(Object obj, ConverterContext converterContext) {
        if (obj instanceof Font) {
          Font f = (Font)obj;
          return f.getFamily() + ", " + f.getSize();
        }
        return null;
      }

      @Override
      public boolean supportToString(Object o, ConverterContext converterContext) {
        return true;
      }

      @Override
      public Object fromString(String string, ConverterContext converterContext) {
        throw new UnsupportedOperationException();
      }

      @Override
      public boolean supportFromString(String o, ConverterContext converterContext) {
        return false;
      }
    });
  }

  @Override
  protected PopupPanel createFontChooserPanel() {
    return new FontChooserPanel() {
      @Override
      protected void installListeners() {
        super.installListeners();
        // Runs after the superclass has installed its listeners, so this renderer replaces
        // whatever renderer was set up there.
        GenericComboBox.applyRawRenderer(_fontNameComboBox, new FontNameRenderer());
      }

      @Override
      protected JComponent createPreviewPanel() {
        JComponent panel = super.createPreviewPanel();
        panel.setPreferredSize(new Dimension(300, 70));
        return panel;
      }

      @Override
      protected DefaultComboBoxModel createFontNameComboBoxModel() {
        String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        Vector v = new Vector();
        for (String family : fontFamilies) {
          Font font = new Font(family, Font.PLAIN, defaultFontSize);
          // canDisplayUpTo returns -1 only when every character of the sample can be drawn, so
          // families missing any of these letters are dropped, as are the two excluded prefixes.
          if (!family.startsWith("Noto Sans") && !family.startsWith("Source Han Sans") && font.canDisplayUpTo("ABCDEFHIJKLMNOPQRSTUVWXYZ") == -1) {
            v.add(family);
          }
          // Stored even for filtered-out families, so the map covers every installed family.
          fontsByName.put(family, font);
        }
        return new DefaultComboBoxModel(v);
      }

      @Override
      protected JComponent createFontChooserPanel() {
        super.createFontChooserPanel();
        // Size starts at 12 and is limited to 8 through 32 in steps of 1.
        _sizeSpinner.setModel(new SpinnerNumberModel(12, 8, 32, 1));

        // The "wrap" constraint with two column specs puts each label and its field on one row,
        // and only the field column grows.
        JPanel panel = new JPanel(new MigLayout("insets 3, wrap", "[][grow]"));
        panel.add(new JLabel(SwingMessages.getMessage("font.label")));
        panel.add(_fontNameComboBox, "growx");
        panel.add(new JLabel(SwingMessages.getMessage("size.label")));
        panel.add(_sizeSpinner);
        return panel;
      }
    };
  }

  private class FontNameRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // List values are family-name strings from the model above; any other type fails this cast.
      String contents = (String)value;
      Component result = super.getListCellRendererComponent(list, contents, index, isSelected, cellHasFocus);
      Font f = fontsByName.get(value);
      // The row's own font is used only if it can draw its family name; otherwise the label keeps
      // the list's font.
      if (f != null && f.canDisplayUpTo(f.getFamily()) == -1) {
        Font orig = result.getFont();
        result.setFont(f);
        Dimension d = result.getPreferredSize();
        // Revert to the original font if the custom font would not produce a prefSize with the typical 20px height
        if (d.height > 20 || d.height <= 0) {
          // For example, a preferred size of 150 by 26 becomes 130 by 20, and the original font is
          // restored.
          result.setPreferredSize(new Dimension(d.width - 20, 20));
          result.setFont(orig);
        }
      }
      return result;
    }

    @Override
    protected void paintComponent(Graphics g) {
      // Timing only happens in debug mode, and a paint that measures 0 ms prints nothing.
      long startTime = 0;
      if (debugMode) {
        startTime = System.currentTimeMillis();
      }
      super.paintComponent(g);
      if (debugMode) {
        long time = System.currentTimeMillis() - startTime;
        if (time > 0) {
          System.err.println("Painting \"" + getText() + "\": " + time + " ms");
        }
      }
    }
  }
}
