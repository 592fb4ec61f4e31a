package com.install4j.gui.views.installer.editors;

/**
 * Supplies the label that enum editors and renderers show for a value.
 */
public interface EnumIconProvider {

    /**
     * Keeps the converter's label as it is and reads it as styled label markup.
     */
    EnumIconProvider DEFAULT = new EnumIconProvider() {
        @Override
        public String decorateLabel(Object value, String label) {
            return label;
        }

        @Override
        public boolean isStyled() {
            return true;
        }
    };

    /**
     * Returns the label to show for value, given the converter's label for it.
     */
    String decorateLabel(Object value, String label);

    /**
     * If true, the label is parsed as styled label markup, otherwise it is shown as plain text.
     */
    boolean isStyled();
}
