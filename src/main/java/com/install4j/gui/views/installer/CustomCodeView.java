/*
 * Edits the project's custom code classpath and the static members text available to scripts.
 * onActiveChanged fills the list panel from the CustomCode config, and createButtons copies the
 * list back, then refreshes the config's class loader if it is stale. The "Edit Code" button opens
 * a lazily created StaticMembersDialog, and the edited text is stored only when it has changed.
 * checkCustomCodeLocation lets other code require that at least one custom code entry exists.
 */
package com.install4j.gui.views.installer;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.TitleLabelPanel;
import com.welneria.internal.gui.UiStyles;
import com.melmedor.config.config.NamedConfigElement;
import com.melmedor.Dialogs;
import com.install4j.config.actions.CustomCode;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.CompactView;
import com.install4j.gui.views.installer.customcode.CustomCodeListPanel;
import com.install4j.gui.views.installer.customcode.StaticMembersDialog;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CustomCodeView extends CompactView {
    public static final String TITLE = "Custom Code";

    private static final String CONCEPT_KEY = "install4j.beans.customCode";

    private CustomCodeListPanel classpathEditor;
    private JButton editCodeButton;
    private StaticMembersDialog codeEditorDialog;

    public CustomCodeView(ProjectFrame frame) {
        super(frame);
    }

    /**
     * Returns false when the custom code list has no items, and with prompt true it first
     * activates this view. The info dialog and the focus on the list happen in either case, so
     * callers get feedback even with prompt false.
     */
    public boolean checkCustomCodeLocation(boolean prompt) {
        // Counts the items held in the config, not in the list panel, so entries not yet copied
        // over by createButtons do not count.
        if (getFrame().initWindow().getStylesSection().getCustomCodeConfig().getAllItems().size() == 0) {
            if (prompt) {
                activate();
            }
            Dialogs.showInfo(BaseFrame.getCurrentWindow(), "Empty custom code", "Please specify the location of your custom code first.", 2);
            classpathEditor.focusList();
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getViewTitle() {
        return "Custom Code & Resources";
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure the classpath for your custom code. Custom code is used for custom screens, actions " +
                "and form components on the \"Screens & Actions\" step and can be used directly in all scripts. Resource files in "
                + "the custom code are immediately available at installation time.";
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        CustomCode config = getCustomCodeConfig();
        // Runs for both values of isActive and replaces the panel's contents with the stored
        // items.
        classpathEditor.replaceAll(config.getItems());
    }

    @Override
    public void createButtons() {
        super.createButtons();

        CustomCode config = getCustomCodeConfig();
        // Copies the panel's items into the config's own list first, so that
        // refreshClassLoaderIfStale sees the new items.
        classpathEditor.copyItemsTo(config.getItems());
        config.refreshClassLoaderIfStale();
    }

    @Override
    public String onPrepareFinish() {
        return CONCEPT_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        editCodeButton = new JButton("Edit Code");
        classpathEditor = new CustomCodeListPanel(this);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        editCodeButton.addActionListener(event -> openCodeEditor());
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        // Five rows, matching the adds below: the label and button row, the label, the growing
        // list, the help title and the help text.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[][grow]unrel[]unrel[]"));

        // "split" puts the label and the button in one cell, and "wrap" on the button ends that
        // row.
        add(new JLabel("Static fields and methods available in all scripts:"), "split");
        add(editCodeButton, "wrap");

        add(new JLabel("Custom Code & Resources:"));
        add(classpathEditor, "grow");

        add(new TitleLabelPanel("Quick Help"), "growx");
        HtmlLabel codeHelpLink = new HtmlLabel("Custom code &amp; resources can contain class files, archives and resource files. It is used for<br/><br/>" +
                UiStyles.toHtmlList("Adding classes that you want to use in scripts and expressions in the install4j IDE",
                        "Adding custom screens, actions and form components that you have developed with the install4j API that have not been packaged as an extension",
                        "Making arbitrary files available at installation time before the \"Install files\" action has run. Use the \"Resource file\" entry type for that purpose") +
                "<br>Note: Files that are present in both the custom code as well as the distribution tree will <b>not be packaged twice</b>. All class files are packed into a single <tt>user.jar</tt> file, archives and resource file are extracted to the <tt>user</tt> subdirectory in the working directory of the installer.");
        add(codeHelpLink, "growx");
    }

    private CustomCode getCustomCodeConfig() {
        return getFrame().initWindow().getStylesSection().getCustomCodeConfig();
    }

    private void openCodeEditor() {
        // Created on first use and kept, so later openings reuse the same dialog instance.
        if (codeEditorDialog == null) {
            codeEditorDialog = new StaticMembersDialog(getFrame(), this);
        }
        NamedConfigElement staticMembers = getCustomCodeConfig().getStaticMembers();
        // Kept so the edited text can be compared with it below.
        String currentText = staticMembers.getText();
        codeEditorDialog.showCompileError(currentText);
        // The text is stored only when the dialog was not cancelled and the text has changed; an
        // unchanged text does not mark the project as modified.
        if (!codeEditorDialog.copyItems()) {
            String editedText = codeEditorDialog.getEditedText();
            if (!currentText.equals(editedText)) {
                modified();
                staticMembers.setText(editedText);
            }
        }
    }
}
