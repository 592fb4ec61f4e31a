/*
 * The "Insert Variable" action and the menu behind it. It holds one InsertVariableAction per
 * requested variable kind. A text-file action is added only when COMPILER is requested, and an
 * I18N key action only when I18N is. createMenu builds a new menu each time, in enum order, with
 * each extra action placed right after its kind's entry. SUPPORTED_SCOPES is read by
 * EditorActionSet to register shortcuts for these kinds.
 */
package com.install4j.gui.views.installer.variables.actions;

import com.welneria.editor.BaseEditorPane;
import com.welneria.internal.gui.BaseAction;
import com.welneria.internal.gui.ShortcutMenu;
import com.melmedor.b.config.LanguageConfig;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.config.variable.VariableSpec;
import com.install4j.gui.views.i18n.I18nKeyHelper;
import com.install4j.gui.views.variables.VariableChooserContext;
import com.install4j.gui.views.variables.VariableInsertButton;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

public class InsertVariableMenu extends BaseAction {

    /**
     * A fixed, unmodifiable set of three kinds, COMPILER, INSTALLER_RUNTIME and I18N, used for
     * shortcut registration.
     */
    public final static Set<VariableKind> SUPPORTED_SCOPES = Collections.unmodifiableSet(EnumSet.of(VariableKind.COMPILER, VariableKind.INSTALLER_RUNTIME, VariableKind.I18N));

    public final static String TEXT_FILE_KEY = "textFile";
    public final static String CREATE_I18N_KEY = "createI18nKey";

    private final static Icon smallIcon = InstallerGui.loadIcon("variable_popup_16.png");
    private final static Icon largeIcon = InstallerGui.loadIcon("variable_popup_24.png");

    /**
     * EnumMap iterates in enum declaration order, whatever the order of the kinds passed in.
     */
    private EnumMap<VariableKind, InsertVariableAction> actionsByScope = new EnumMap<>(VariableKind.class);

    private InsertVariableAction compilerAction;
    private CreateI18nKeyAction i18nAction;

    public InsertVariableMenu(BaseEditorPane baseEditorPane, VariableChooserContext configContext, Set<VariableKind> variableKinds) {
        // Only the kinds passed in get actions, so compilerAction and i18nAction stay null unless
        // COMPILER or I18N is among them.
        for (VariableKind variableKind : variableKinds) {
            actionsByScope.put(variableKind, new InsertVariableAction(baseEditorPane, variableKind, configContext));
            if (variableKind == VariableKind.COMPILER) {
                compilerAction = new InsertTextFileAction(baseEditorPane, variableKind, configContext);
            } else if (variableKind == VariableKind.I18N) {
                i18nAction = new CreateI18nKeyAction(baseEditorPane, variableKind, configContext);
            }
        }
        // The menu is built only after all actions exist, so it includes the extras.
        initMenu(createMenu(), 0);

        putValue(Action.NAME, "Insert Variable");
        putValue(Action.SHORT_DESCRIPTION, "Insert an installer runtime variable, a compiler variable or an I18N message into the code editor");
        putValue(Action.SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue("toolbarText", new String[]{"Insert", "Variable"});
        putValue("buttonGroupTag", "editor");
    }

    /**
     * Returns the live map, not a copy.
     */
    public EnumMap<VariableKind, InsertVariableAction> getButtonSize() {
        return actionsByScope;
    }

    public InsertVariableAction getCompilerAction() {
        return compilerAction;
    }

    public CreateI18nKeyAction getI18nAction() {
        return i18nAction;
    }

    @Override
    protected void onPopupWillShow() {
        super.onPopupWillShow();
        // The I18N action exists only for editors built with the I18N kind, hence the null check
        // before refreshing its state.
        if (i18nAction != null) {
            i18nAction.onEditorChanged();
        }
    }

    public JMenu createMenu() {
        ShortcutMenu menu = new ShortcutMenu("Insert Variable");
        menu.setIcon(smallIcon);
        for (InsertVariableAction insertVariableAction : actionsByScope.values()) {
            menu.add(insertVariableAction);
            // Extras are added only after their own kind's entry, so a null extra is never added
            // to the menu.
            if (insertVariableAction.purgeReferenceQueue() == VariableKind.COMPILER) {
                menu.add(compilerAction);
            } else if (insertVariableAction.purgeReferenceQueue() == VariableKind.I18N) {
                menu.add(i18nAction);
            }
        }
        return menu;
    }

    @Override
    protected boolean isIconSyncEnabled() {
        return false;
    }

    /**
     * Takes its value from a text file chosen through VariableInsertButton instead of the variable
     * dialog. It keeps its own context reference because the parent's field is private.
     */
    private static class InsertTextFileAction extends InsertVariableAction {
        private final VariableChooserContext configContext2;

        public InsertTextFileAction(BaseEditorPane baseEditorPane, VariableKind variableKind, VariableChooserContext configContext) {
            super(baseEditorPane, variableKind, configContext, "Insert Contents Of Text File", VariableInsertButton.textFileIcon, TEXT_FILE_KEY);
            this.configContext2 = configContext;
        }

        @Override
        protected VariableMetadata resolveValue() {
            // The context's base config must be a ProjectConfig, because of the cast.
            return VariableInsertButton.createFileValue(((ProjectConfig) configContext2.getBaseConfig()));
        }

        @Override
        protected String getButtonSize() {
            return "Insert Contents Of Text File";
        }
    }

    public static class CreateI18nKeyAction extends InsertVariableAction {

        public CreateI18nKeyAction(BaseEditorPane baseEditorPane, VariableKind variableKind, VariableChooserContext configContext) {
            // Created with an empty name and no icon.
            super(baseEditorPane, variableKind, configContext, "", null, CREATE_I18N_KEY);
        }

        @Override
        protected VariableMetadata resolveValue() {
            // The key is derived from the selected text and the language config; a null key means
            // nothing is inserted, otherwise it becomes a VariableSpec with an empty second
            // argument.
            String preTranslationKey = I18nKeyHelper.resolveI18nKey(getSelectedText2(), getCurrentConfig());
            if (preTranslationKey != null) {
                return new VariableSpec(preTranslationKey, "");
            }
            return null;
        }

        @Override
        protected String getButtonSize() {
            return "Create I18N Key";
        }

        @Override
        public void onEditorChanged() {
            super.onEditorChanged();
            // Refreshes the action's state from the current selection and principal language;
            // onPopupWillShow also triggers this before the popup opens.
            I18nKeyHelper.updateActionState(this, getSelectedText2(), getCurrentConfig().getPrincipalLanguage());
        }

        private String getSelectedText2() {
            return getEditor().getSelectedText();
        }

        private LanguageConfig getCurrentConfig() {
            // The language config is reached through the project returned by getInstallerConfig.
            return getInstallerConfig().initWindow().getApplicationsSection().getSettingsHelper();
        }
    }
}
