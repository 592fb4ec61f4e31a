/*
 * A table cell editor for enum values that shows a non-editable drop-down. Each row shows the
 * converter's text, optionally rewritten and styled by an EnumIconProvider, plus an icon looked up
 * per value. The icon map and the provider are fixed at construction, and the inner renderer reads
 * them every time a row is painted.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.GenericComboBox;
import com.welneria.internal.gui.UiStyles;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JList;

public class EnumIconCellEditor extends EnumCellEditor {
    /**
     * May be null; when it is null or empty no icon is set, otherwise values without an entry get
     * the blank icon so their text stays aligned.
     */
    private Map<Object, Icon> icons;
    private EnumIconProvider labelProvider;

    public EnumIconCellEditor(EnumConverter enumConverter) {
        this(enumConverter, null);
    }

    public EnumIconCellEditor(EnumConverter enumConverter, EnumIconProvider labelProvider) {
        this(enumConverter, null, labelProvider);
    }

    /**
     * Both the map and the provider may be null; the shorter constructors pass null for whichever
     * they omit.
     */
    public EnumIconCellEditor(EnumConverter enumConverter, Map<Object, Icon> icons, EnumIconProvider labelProvider) {
        super(enumConverter);
        this.icons = icons;
        this.labelProvider = labelProvider;
    }

    protected ListExComboBox createListComboBox(ComboBoxModel model, Class type) {
        ListExComboBox listExComboBox = super.createListComboBox(model, type);
        // Turning editing off limits the choice to the listed enum values.
        listExComboBox.setEditable(false);
        GenericComboBox.applyRawRenderer(listExComboBox, new IconListCellRenderer());
        return listExComboBox;
    }

    private class IconListCellRenderer extends StyledListCellRenderer {

        private IconListCellRenderer() {
            setOpaque(true);
        }

        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The renderer instance is reused for every row, so style ranges left by the previous
            // row are cleared first.
            clearStyleRanges();
            String s = getConverter().toString(value, getConverterContext());
            boolean styled = false;
            if (labelProvider != null) {
                // The provider receives the converted text and may replace it, and isStyled
                // decides whether the result is parsed as styled-label markup or shown literally.
                s = labelProvider.decorateLabel(value, s);
                styled = labelProvider.isStyled();
            }
            // Null text always goes through plain setText, even when the provider reports styling.
            if (styled && s != null) {
                StyledLabelBuilder.setStyledText(this, s);
            } else {
                setText(s);
            }
            if (icons != null && icons.size() > 0) {
                Icon icon = icons.get(value);
                if (icon == null) {
                    icon = UiStyles.blankIcon;
                }
                setIcon(icon);
            }
        }
    }
}
