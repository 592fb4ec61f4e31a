// Stand-in for JIDE Grids' ColorExComboBox (commercial, not on Maven Central): a combo box for a
// Color that shows a colour icon and the colour's text and pops up a ColorChooserPanel.
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ColorExComboBox extends ExComboBox implements PropertyChangeListener {
    protected ColorIcon _colorIcon;
    private int colorMode = ColorChooserPanel.PALETTE_COLOR_40;
    private boolean allowDefaultColor = true;
    private boolean allowMoreColors = true;
    private boolean colorValueVisible = true;
    private boolean colorIconVisible = true;
    private boolean crossBackGroundStyle = true;

    public ColorExComboBox() {
        setType(Color.class);
        setEditable(false);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                customizeRendererComponent(c, value, index, isSelected, cellHasFocus);
                return c;
            }
        });
    }

    @Override
    public String convertElementToString(Object value) {
        if (getConverter() == null && value instanceof Color) {
            String text = ObjectConverterManager.toString(value, Color.class, getConverterContext());
            return text != null ? text : "";
        }
        return super.convertElementToString(value);
    }

    @Override
    public void customizeRendererComponent(Component c, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeRendererComponent(c, value, index, isSelected, cellHasFocus);
        if (c instanceof javax.swing.JLabel) {
            if (_colorIcon == null) {
                _colorIcon = new ColorIcon();
            }
            _colorIcon.setColor(value instanceof Color ? (Color)value : null);
            ((javax.swing.JLabel)c).setIcon(colorIconVisible ? _colorIcon : null);
            if (!colorValueVisible) {
                ((javax.swing.JLabel)c).setText("");
            }
        }
    }

    @Override
    public PopupPanel createPopupComponent() {
        ColorChooserPanel panel = new ColorChooserPanel(colorMode, allowMoreColors, allowDefaultColor, getLocale());
        panel.setSelectedColor(getSelectedColor());
        panel.addPropertyChangeListener(ColorChooserPanel.PROPERTY_SELECTED_COLOR, this);
        return panel;
    }

    /** A colour chosen in the popup becomes the value and closes the popup. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        setSelectedColor((Color)evt.getNewValue());
        hidePopup();
    }

    public Color getSelectedColor() {
        Object item = getSelectedItem();
        return item instanceof Color ? (Color)item : null;
    }

    public void setSelectedColor(Color color) {
        setSelectedItem(color);
    }

    public int getColorMode() {
        return colorMode;
    }

    public boolean isAllowDefaultColor() {
        return allowDefaultColor;
    }

    public void setAllowDefaultColor(boolean allowDefaultColor) {
        this.allowDefaultColor = allowDefaultColor;
    }

    public boolean isAllowMoreColors() {
        return allowMoreColors;
    }

    public boolean isColorValueVisible() {
        return colorValueVisible;
    }

    public void setColorValueVisible(boolean colorValueVisible) {
        this.colorValueVisible = colorValueVisible;
        repaint();
    }

    public boolean isColorIconVisible() {
        return colorIconVisible;
    }

    /** Whether "no colour" is drawn as a cross (else as a checkerboard). */
    public boolean isCrossBackGroundStyle() {
        return crossBackGroundStyle;
    }

    /** A swatch of the colour; a cross for no colour. */
    public static class ColorIcon implements Icon {
        private Color color;

        public void setColor(Color color) {
            this.color = color;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            int w = getIconWidth() - 1;
            int h = getIconHeight() - 1;
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, w, h);
            } else {
                g.setColor(Color.GRAY);
                g.drawLine(x, y, x + w, y + h);
                g.drawLine(x, y + h, x + w, y);
            }
            g.setColor(Color.GRAY);
            g.drawRect(x, y, w, h);
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }
    }
}
