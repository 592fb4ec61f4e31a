/*
 * A popup button that inserts variable placeholders, variable names, file or directory paths,
 * text-file references or an i18n message into an attached component. Boolean client properties on
 * that component decide what is offered: getVariableTypes picks the variable kinds, and
 * createActions turns them, together with the file, directory and text-file options, into menu
 * actions. A click with exactly one kind opens that kind's selection dialog directly; otherwise it
 * only sets the button model to pressed. Most chosen values pass through insertValue, which hands
 * them to the subclass either as a caret insertion or as a full text replacement.
 */
package com.install4j.gui.views.variables;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.ContextMenu;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.PopupMenuButton;
import com.welneria.internal.gui.SquareButton;
import com.welneria.internal.util.Strings;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.b.config.LocalizationSettings;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.variable.VariableKind;
import com.install4j.config.variable.VariableMetadata;
import com.install4j.config.variable.VariableSpec;
import com.install4j.gui.views.i18n.I18nKeyHelper;
import com.install4j.runtime.filechooser.AbstractFileSystemChooser;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileChooserQuestion;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class VariableInsertButton<T extends JComponent> extends PopupMenuButton {
    public static final Icon variableIcon = InstallerGui.loadIcon("variable_chooser_12.png");
    public static final Icon fileIcon = InstallerGui.loadIcon("file_16.png");
    public static final Icon textFileIcon = InstallerGui.loadIcon("text_file_16.png");

    public static final KeyStroke pasteShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_DOWN_MASK);

    public static final String insertFilePathKey = "insertFilePath";
    public static final String insertDirectoryPathKey = "insertDirectoryPath";
    public static final String insertTextFileKey = "insertTextFileContents";
    public static final String createI18nMessageKey = "createI18nMessage";
    /**
     * Shared by all buttons and by the static chooseFile, so every file or directory chooser opens
     * in the parent folder of the most recently picked file; it is empty until the first
     * selection.
     */
    private static String lastDirectory = "";

    protected static boolean getBooleanClientProperty(JComponent component, String key) {
        final Object property = component.getClientProperty(key);
        // The property is expected to be a Boolean, and a missing property counts as false.
        return property != null && (Boolean)property;
    }

    private List<InsertAction> actions;
    private VariableChooserContext context;
    private boolean replaceAll;
    private T component;

    public VariableInsertButton(T component, VariableChooserContext context, boolean replaceAll, boolean iconOnly) {
        super(variableIcon, null);
        this.component = component;
        this.context = context;
        this.replaceAll = replaceAll;

        // The tooltip text depends on the component's name-insertion flags, and the formatted
        // Alt+V shortcut is appended to it.
        setToolTipText(getTooltip() + KeyBindings.formatKeyStroke(pasteShortcut));

        if (!iconOnly) {
            // Only buttons that are not icon-only get a text label, and the label differs when a
            // bare variable name rather than a placeholder will be inserted.
            setText(isNameInsertion() ? "Insert Variable Name" : "Insert Variable");
        }
        initButton();
        SquareButton.makeSquare(this);
    }

    @Override
    protected boolean shouldInitMenu() {
        return false;
    }

    protected boolean isNameInsertion() {
        // Either flag switches insertion from a full placeholder to the bare name of the selected
        // variable.
        return isClientFlag("installerVariableName") || isClientFlag("compilerVariableName");
    }

    private String getTooltip() {
        if (isClientFlag("installerVariableName")) {
            return "Insert the name of a predefined or already bound variable";
        } else if (isClientFlag("compilerVariableName")) {
            return "Insert the name of compiler variable";
        } else {
            return "Insert variable";
        }
    }

    protected abstract void insertAtCaret(String text);

    protected abstract void replaceText(String text);

    protected T getComponent() {
        return component;
    }

    protected abstract String getComponentText();

    @Override
    protected ContextMenu createMenu() {
        // The action list is rebuilt each time the menu is created and kept in a field so
        // onMenuShown can refresh each action's state.
        actions = createActions();
        // a single action is triggered directly without a menu
        if (actions.size() == 1) {
            return null;
        }
        final ContextMenu menu = new ContextMenu();
        for (ButtonAction action : actions) {
            menu.add(action.toMenuItem());
        }
        return menu;
    }

    @Override
    protected void onMenuShown() {
        super.onMenuShown();
        // Each action can update itself just before the menu is displayed; the i18n message action
        // is the only one whose override does work, checking the component's current text.
        for (InsertAction action : actions) {
            action.getButtonSize();
        }
    }

    private List<InsertAction> createActions() {
        List<InsertAction> actions = new ArrayList<>();
        List<VariableKind> variableKinds = getVariableTypes();
        for (VariableKind k : variableKinds) {
            // The i18n message action is placed directly after the I18N kind so the two sit
            // together in the menu.
            actions.add(new InsertVariableAction(k, this));
            if (k == VariableKind.I18N) {
                actions.add(new CreateI18nMessageAction(this));
            }
        }
        if (isClientFlag("showInsertFilePath")) {
            actions.add(new InsertFilePathAction(this));
        }
        if (isClientFlag("showInsertDirectoryPath")) {
            actions.add(new InsertDirectoryPathAction(this));
        }
        // The text-file option is offered only for multi-line text areas.
        if (component instanceof JTextArea) {
            actions.add(new InsertTextFileAction(this));
        }
        return actions;
    }

    @Override
    protected void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
        final List<VariableKind> variableKinds = getVariableTypes();
        // Only variable kinds are counted here, not the file or directory actions. For example,
        // with no flags set the list is just [COMPILER], so a click opens the compiler dialog at
        // once. With showInstallerRuntimeVariables set, the list is [INSTALLER_RUNTIME, I18N,
        // COMPILER] and no dialog opens here.
        if (variableKinds.size() == 1) {
            insertVariable(variableKinds.get(0));
        } else {
            getModel().setPressed(true);
        }
    }


    private void insertVariable(VariableKind kind) {
        // The dialog's owner is the window containing this button, or null if the button is not
        // inside one.
        final Window window = (Window)SwingUtilities.getAncestorOfClass(Window.class, this);
        // A null result leaves the component unchanged.
        final VariableMetadata selectedValue = context.createVariableDialog(window, kind).showDialog(isClientFlag("hideSystemVariables"));
        if (selectedValue != null) {
            String textToInsert;
            if (isNameInsertion()) {
                textToInsert = selectedValue.getName();
            } else {
                // Without a name flag, the kind formats the selected variable into its own
                // placeholder syntax.
                textToInsert = kind.toPlaceholder(selectedValue);
            }
            insertValue(textToInsert);
            component.requestFocus();
        }
    }

    private void insertValue(String result) {
        if (replaceAll) {
            replaceText(result);
        } else {
            insertAtCaret(result);
        }
    }

    private void insertPath(boolean directory) {
        String path = directory ? chooseDirectoryPath() : chooseFilePath();
        if (path != null) {
            insertValue(path);
            component.requestFocus();
        }
    }

    private void insertTextFileContents() {
        // The chosen path is wrapped as a file(...) expression in a VariableSpec and inserted as a
        // compiler-variable placeholder, not as the file's text.
        final VariableMetadata selectedValue = createFileValue(getConfig());
        if (selectedValue != null) {
            insertValue(VariableKind.COMPILER.toPlaceholder(selectedValue));
        }
    }

    private String chooseDirectoryPath() {
        return pathFromChooser(DirectoryChooser.create().title("Insert Directory Path"));
    }

    private String chooseFilePath() {
        return pathFromChooser(FileChooser.create().title("Insert File Path"));
    }

    private String pathFromChooser(AbstractFileSystemChooser<?> chooser) {
        return chooseFile(chooser, getConfig());
    }

    private void insertI18nMessage() {
        // The key is resolved from the component's entire current text, and a resolved message
        // always replaces all of that text, whatever replaceAll says.
        final String resolvedKey = I18nKeyHelper.resolveI18nKey(getComponentText(), getI18nModel());
        if (resolvedKey != null) {
            replaceText(I18nKeyHelper.getI18nMessage(resolvedKey));
        }
    }

    private LocalizationSettings getI18nSettings() {
        return getI18nModel().getPrincipalLanguage();
    }

    private LanguageConfig getI18nModel() {
        return context.getProject().initWindow().getApplicationsSection().getSettingsHelper();
    }

    private ProjectConfig getConfig() {
        // The context's base config must be a ProjectConfig, or this cast throws
        // ClassCastException.
        return (ProjectConfig)context.getBaseConfig();
    }

    public static VariableMetadata createFileValue(ProjectConfig currentConfig) {
        String path = chooseFile(FileChooser.create().title("Select Text File"), currentConfig);
        if (path != null) {
            // Example: choosing /data/notes.txt yields a spec named file("/data/notes.txt").
            return new VariableSpec("file(\"" + path + "\")", "");
        }
        return null;
    }

    public static String chooseFile(AbstractFileSystemChooser<?> chooser, ProjectConfig currentConfig) {
        // The relative-path question is added only when the config is not a template and has a
        // file.
        boolean relativeSupported = !currentConfig.isTemplate() && currentConfig.getFile() != null;
        final FileChooserQuestion relativeQuestion = new FileChooserQuestion("Relative path to config file", true);
        // The first call starts from a File built from the empty string, and later calls start in
        // the folder of the previous selection.
        chooser.parent(BaseFrame.getCurrentWindow()).currentDirectory(new File(lastDirectory));
        if (relativeSupported) {
            chooser.addFileChooserQuestion(relativeQuestion);
        }

        if (chooser.select()) {
            final File selectedFile = chooser.getSelectedFile();
            // The folder is remembered before any relative conversion, so it is always taken from
            // the file as selected.
            lastDirectory = selectedFile.getParent();
            String path = selectedFile.getPath();
            // The path is converted only when all three conditions hold: it is absolute, relative
            // paths are supported, and the question is selected. Otherwise the path is returned as
            // the chooser gave it.
            return selectedFile.isAbsolute() && relativeSupported && relativeQuestion.isSelected() ? currentConfig.resolveRelativePath(path) : path;
        } else {
            // When select() returns false the result is null, and callers insert nothing.
            return null;
        }
    }

    private List<VariableKind> getVariableTypes() {
        List<VariableKind> kinds = new ArrayList<>();
        // The order in which kinds are added here is the menu order: installer runtime, launcher
        // runtime, i18n, compiler, then environment.
        boolean showInstallerRuntime = isClientFlag("showInstallerRuntimeVariables");
        if (showInstallerRuntime) {
            kinds.add(VariableKind.INSTALLER_RUNTIME);
        }
        // In installer-name mode the list can hold at most installer runtime variables, and it is
        // empty if showInstallerRuntimeVariables is not set.
        if (!isClientFlag("installerVariableName")) {
            if (isClientFlag("showLauncherRuntimeVariables")) {
                kinds.add(VariableKind.LAUNCHER_RUNTIME);
            }
            // && binds tighter than ||, so I18N is added when installer runtime variables are
            // shown and showI18nVariables is not explicitly FALSE, or when showI18nVariables is
            // TRUE. Example: showInstallerRuntimeVariables TRUE with no i18n property adds I18N,
            // and setting showI18nVariables to FALSE drops it again.
            if (showInstallerRuntime && !Boolean.FALSE.equals(component.getClientProperty("showI18nVariables")) || (isClientFlag("showI18nVariables"))) {
                kinds.add(VariableKind.I18N);
            }
            // Compiler variables are offered whenever installer-name mode is off.
            kinds.add(VariableKind.COMPILER);
            if (isClientFlag("environmentVariables")) {
                kinds.add(VariableKind.RUNTIME_ENVIRONMENT);
            }
        }
        return kinds;
    }

    protected boolean isClientFlag(String key) {
        return getBooleanClientProperty(component, key);
    }

    /**
     * The base for menu entries; getButtonSize is the hook that onMenuShown calls, and it does
     * nothing by default.
     */
    private static abstract class InsertAction extends ButtonAction {
        public void getButtonSize() {

        }
    }

    private static class InsertVariableAction extends InsertAction {
        private VariableKind variable;
        private VariableInsertButton chooser;

        private InsertVariableAction(VariableKind variable, VariableInsertButton chooser) {
            putValue(Action.NAME, "Insert " + Strings.capitalizeWords(variable.getTypeName()));
            putValue(Action.SMALL_ICON, variable.getIcon());
            // "componentName" tags the action with the kind's enum name, while the other actions
            // use the public key constants.
            putValue("componentName", variable.name());
            // The kind's prefix character becomes the menu mnemonic.
            putValue(Action.MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(variable.getPrefixChar()));
            this.variable = variable;
            this.chooser = chooser;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            chooser.insertVariable(variable);
        }
    }

    private static class InsertFilePathAction extends InsertAction {
        private VariableInsertButton button;

        public InsertFilePathAction(VariableInsertButton button) {
            this.button = button;
            putValue(Action.NAME, "Insert File Path");
            putValue(Action.SMALL_ICON, fileIcon);
            putValue("componentName", insertFilePathKey);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            button.insertPath(false);
        }
    }

    private static class InsertDirectoryPathAction extends InsertAction {
        private VariableInsertButton button;

        public InsertDirectoryPathAction(VariableInsertButton button) {
            this.button = button;
            putValue(Action.NAME, "Insert Directory Path");
            putValue(Action.SMALL_ICON, CommonIcons.folderClosedIcon);
            putValue("componentName", insertDirectoryPathKey);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            button.insertPath(true);
        }
    }

    private static class InsertTextFileAction extends InsertAction {
        private VariableInsertButton button;

        public InsertTextFileAction(VariableInsertButton button) {
            this.button = button;
            putValue(Action.NAME, "Insert Contents Of Text File");
            putValue(Action.SMALL_ICON, textFileIcon);
            putValue("componentName", insertTextFileKey);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            button.insertTextFileContents();
        }
    }

    private static class CreateI18nMessageAction extends InsertAction {
        private VariableInsertButton button;

        public CreateI18nMessageAction(VariableInsertButton button) {
            this.button = button;
            // No name or icon is set in the constructor; instead, getButtonSize passes this action
            // to I18nKeyHelper.updateActionState each time the menu is shown.
            putValue("componentName", createI18nMessageKey);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            button.insertI18nMessage();
        }

        @Override
        public void getButtonSize() {
            super.getButtonSize();
            // The component's trimmed full text, together with the principal language settings,
            // decides the action's state.
            final String text = button.getComponentText().trim();
            I18nKeyHelper.updateActionState(this, text, button.getI18nSettings());
        }
    }
}
