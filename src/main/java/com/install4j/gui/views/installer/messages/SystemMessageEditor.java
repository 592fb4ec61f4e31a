/*
 * Edits message overrides in properties syntax and lets the user insert a built-in system message
 * of the current language as a new key=value line. Messages are read from the language registry's
 * bundle once per language and cached in a static weak map shared by all editors. The language
 * comes from the editorMemento client property: a RowTable gives the language of its editing row,
 * or the principal language when no row is being edited, and any other value must be a registry
 * language. The selection dialog is created on first use and reused.
 */
package com.install4j.gui.views.installer.messages;

import com.welneria.editor.BaseEditorPane;
import com.welneria.editor.EditorActions;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.treetable.RowTable;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.melmedor.config.LanguageRegistry;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.localization.ResourceRow;
import com.install4j.gui.views.installer.editors.SettingsAccessor;
import com.install4j.gui.views.installer.variables.EditorComponent;
import com.install4j.runtime.util.FileResourceBundle;
import com.jidesoft.editor.SyntaxDocument;
import com.jidesoft.editor.tokenmarker.PropsTokenMarker;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.text.BadLocationException;

public final class SystemMessageEditor extends BaseEditorPane implements EditorComponent {
    /**
     * Keys are held weakly, so a cached list can be dropped and is then rebuilt from the bundle on
     * a later call.
     */
    private static WeakHashMap<String, List<String>> languageCache = new WeakHashMap<String, List<String>>();

    private static List<String> loadMessages(String language) {
        List<String> list = languageCache.get(language);
        if (list == null) {
            FileResourceBundle languageBundle = LanguageRegistry.getInstance().getBundle(language);
            list = new ArrayList<String>();
            // Each property becomes one key=value string, in the iteration order of the properties
            // map; key title with value Setup gives title=Setup.
            for (Object o : languageBundle.getProperties().entrySet()) {
                Map.Entry e = (Map.Entry)o;
                list.add(e.getKey()+ "=" + e.getValue());
            }
            languageCache.put(language, list);
        }
        // A cached language always gets the same list instance back, so callers must not modify
        // it.
        return list;
    }

    private SystemMessageSelectionDialog dialog;
    private final ProjectFrame parentFrame;
    private Set<VariableKind> configItems;


    public SystemMessageEditor(ProjectFrame frame, Window owner, String text, Set<VariableKind> configItems) {
        super(owner, SettingsAccessor.getInstance(), text);
        this.parentFrame = frame;
        this.configItems = configItems;
        initEditor();
    }

    @Override
    public String getVariableText(VariableKind kind, VariableMetadata metaData) {
        return kind.toPlaceholder(metaData);
    }

    protected SystemMessageEditorSupport usesFractionalMetrics() {
        return new SystemMessageEditorSupport(this, parentFrame, configItems);
    }

    @Override
    protected void configureEditor() {
        super.configureEditor();
        setTokenMarker(new PropsTokenMarker());
    }

    public void insertSelectedMessage() {
        if (dialog == null) {
            // The owner window must be a BaseDialog for this cast to succeed.
            dialog = new SystemMessageSelectionDialog((BaseDialog)getOwnerWindow());
        }
        // The language is resolved on every call, so the one cached dialog can show different
        // languages.
        String messageSource = getSelectedMessageKey();
        dialog.setItems(loadMessages(messageSource));
        dialog.setVisible(true);
        if (!dialog.isCancelled()) {
            String selectedItem = dialog.getSelectedItem();
            int start = getCaretPosition();
            SyntaxDocument document = getDocument();
            try {
                // move to the beginning of the current line
                while (start > 0 && !document.getText(start - 1, 1).equals("\n"))
                    start--;
                if (start == 1 && !document.getText(0, 1).equals("\n")) {
                    start = 0;
                }
                // Newlines in the message are escaped as \n so it stays on one properties line,
                // and the trailing newline makes the inserted text a line of its own before the
                // caret's line; a message a=x, newline, y is inserted as a=x\ny followed by a line
                // break.
                document.insertString(start, selectedItem.replace("\n", "\\n")+"\n", null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    private String getSelectedMessageKey() {
        Object memento = getClientProperty("editorMemento");
        String language;
        if (memento instanceof RowTable) {
            RowTable table = (RowTable)memento;
            int editingRow = table.getEditingRow();
            ResourceRow row;
            // A negative editing row means no row is being edited, which leads to the principal
            // language below.
            if (editingRow >= 0) {
                row = (ResourceRow)table.getRowAt(editingRow);
            } else {
                row = null;
            }
            LanguageConfig languageConfig = parentFrame.initWindow().getApplicationsSection().getSettingsHelper();
            LocalizationSettings localizationSettings;
            if (row == null) {
                localizationSettings = languageConfig.getPrincipalLanguage();
            } else {
                localizationSettings = row.getSettings();
            }
            language = localizationSettings.getLanguage();
        } else {
            // Any memento that is not a RowTable must be a LanguageRegistry.Language for this cast
            // to succeed.
            language = ((LanguageRegistry.Language)memento).getCode();
        }
        return language;
    }

    @Override
    protected EditorActions createActions() {
        // Each call builds a new support object, which holds its own override action.
        return usesFractionalMetrics();
    }

}
