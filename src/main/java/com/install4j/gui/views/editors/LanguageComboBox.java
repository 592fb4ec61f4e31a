/*
 * Combo box over the registry's languages, read once at construction, drawn by the language cell
 * renderer and given a fixed public component name.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.GenericComboBox;
import com.melmedor.config.LanguageRegistry;
import com.install4j.gui.views.localization.LanguageListCellRenderer;

import javax.swing.JComboBox;

public class LanguageComboBox extends JComboBox<LanguageRegistry.Language> {

    public static final String LANGUAGE_DROP_DOWN_NAME = "languageDropDown";

    public LanguageComboBox() {
        super(LanguageRegistry.getInstance().getLanguages());
        GenericComboBox.applyRenderer(this, new LanguageListCellRenderer());
        setName(LANGUAGE_DROP_DOWN_NAME);
    }

    public LanguageRegistry.Language getSelectedLanguage() {
        // Null only if the combo has no selection.
        return (LanguageRegistry.Language) getSelectedItem();
    }
}
