/*
 * Wizard step that hosts a LauncherIconEditor. afterLayout has it refresh its controls when a
 * launcher is loaded, onPrepareFinish has it collect the settings, and canProceed delegates to its
 * input check. The editor is created in createButtons with this page as its parent, so through the
 * page it reaches the LauncherEditor and the page's validation methods.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.wizard.WizardStep;
import com.install4j.gui.views.launchers.LauncherEditor;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LauncherIconPage extends WizardStep {
    private static final String panelId = LauncherIconPage.class.getName();

    private LauncherIconEditor iconEditor;

    public LauncherIconPage(LauncherEditor editor) {
        super(editor, panelId);
        initialize();
    }

    public LauncherEditor getLauncherEditor() {
        return (LauncherEditor) getWizard();
    }

    @Override
    protected String getHeading() {
        return "Define launcher icon";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        // With no launcher loaded there is nothing for the editor to load.
        if (((LauncherEditor) getWizard()).getLauncher() == null) {
            return;
        }
        iconEditor.updateControls();
    }

    @Override
    protected void onPrepareFinish() {
        super.onPrepareFinish();
        iconEditor.collectSettings();
    }

    @Override
    public boolean canProceed() {
        return iconEditor.isValidInput();
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        iconEditor = new LauncherIconEditor(this);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel descriptionPanel = new JPanel(new MigLayout("insets 0", "[grow]", "[]"));
        descriptionPanel.add(iconEditor, "growx");
        return descriptionPanel;
    }

}
