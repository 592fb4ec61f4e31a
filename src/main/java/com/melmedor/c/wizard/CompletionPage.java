/*
 * Final wizard step shown once the executable is built: it can launch the result, save the
 * wizard's configuration to its own file or to a chosen one, restart the wizard with a fresh
 * project, or exit. Buttons created in createButtons are routed back through actionPerformed,
 * which dispatches on the event source to this page's handlers and otherwise falls back to the
 * base class. Whether Save is enabled and Start is visible is recomputed by updateButtonStates on
 * every activation, after layout and after a successful save. It reads the template flag, the
 * wizard's change flag and the launcher's executable mode.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.HyperlinkButton;
import com.welneria.internal.util.Platform;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.ExecutableMode;
import com.melmedor.config.MelmedorProject;
import com.melmedor.config.ProjectReader;
import com.melmedor.launcher.ExeBuilder;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;
import com.melmedor.actions.OpenUrlAction;
import com.melmedor.editors.ConfigFileChooser;
import com.install4j.api.Util;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CompletionPage extends WizardStep {
    private static final String PAGE_ID = CompletionPage.class.getName();
    /**
     * Loaded once and shared by every instance and by every tip row's bullet label.
     */
    private static final Icon bulletIcon = Resources.loadIcon("bullet_16.png");
    
    private HyperlinkButton iconExperienceLink;
    private HyperlinkButton install4jLink;
    private JButton startButton;
    private JButton saveButton;
    private JButton saveAsButton;

    public CompletionPage(WizardFrame wizard) {
        super(wizard, PAGE_ID);
        initialize();
    }

    /**
     * Sources are compared by identity, so only these exact button instances match; any other
     * source, including inherited buttons not listed here, goes to the base class.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == startButton) {
            launchExecutable();
        } else if (source == saveButton) {
            saveProject(false);
        } else if (source == saveAsButton) {
            saveProject(true);
        } else if (source == finishButton) {
            try {
                // Restart only proceeds when the wizard confirms that unsaved changes may be
                // discarded; it then installs a newly loaded project and returns to the page with
                // id "welcome".
                if (getWizard().confirmDiscardChanges()) {
                    MelmedorProject project = MelmedorProject.load(null, new ProjectReader());
                    getWizard().setProjectConfig(project);
                    goToPage("welcome");
                }
            } catch (Exception exp) {
                // A failure while loading or switching is only printed to standard error; no
                // dialog is shown.
                exp.printStackTrace();
            }
        } else if (source == cancelButton) {
            // The cancel button is relabelled "Exit" in createButtons, so this branch ends the
            // wizard through its model.
            getModel().complete();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        updateButtonStates();
    }

    protected String getHeading() {
        return ExeApplication.APP_NAME + " has finished";
    }

    protected void createButtons() {
        super.createButtons();
        // Next is disabled so the user cannot move past this page; the inherited finish and cancel
        // buttons are reused as Restart and Exit.
        nextButton.setEnabled(false);

        finishButton.setText("Restart");
        cancelButton.setText("Exit");

        startButton = new JButton("Click Here to Start the Application", Resources.loadIcon("start_16.png"));
        saveButton = new JButton("Save");
        // This is only the first state. updateButtonStates also requires unsaved changes in the
        // wizard.
        saveButton.setEnabled(!getWizardConfig().isTemplate());
        saveAsButton = new JButton("Save As");

        // Each link gets its own OpenUrlAction, and the visible link text is the URL string
        // itself.
        iconExperienceLink = new HyperlinkButton(ExeApplication.ICONEXPERIENCE_URL.toString(), new OpenUrlAction());
        install4jLink = new HyperlinkButton(ExeApplication.PRODUCT_PAGE_URL.toString(), new OpenUrlAction());
    }

    protected void addListeners() {
        super.addListeners();
        startButton.addActionListener(this);
        saveButton.addActionListener(this);
        saveAsButton.addActionListener(this);
    }

    public void activate() {
        // The wizard's change flag may have moved on earlier pages, so the button state is
        // refreshed before the base activation shows the page.
        updateButtonStates();
        super.activate();
    }

    protected JPanel createContentPanel() {
        // One growing column with wrap after every component stacks the hint, start button, save
        // panel and tips panel vertically; "para" adds a paragraph gap before the third row.
        JPanel jPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][]para[][]"));

        HintLabel hintLabel = new HintLabel(ExeApplication.APP_NAME + " has been completed successfully.\n\n" +
                "The EXE for your Java application has been compiled and copied to the specified location.");
        jPanel.add(hintLabel, "growx");

        jPanel.add(startButton);
        jPanel.add(buildSavePanel(), "growx");
        jPanel.add(buildTipsPanel(), "growx");
        return jPanel;
    }

    private JPanel buildSavePanel() {
        JPanel jPanel = createPanel("Save Configuration", new MigLayout("insets 0", "[grow]", "[][]"));
        jPanel.add(new HintLabel("Click on [Save] to save the previously opened configuration or [Save as] to save this configuration to a different file."), "growx");
        jPanel.add(saveButton, "newline, split");
        jPanel.add(saveAsButton);
        return jPanel;
    }

    private JPanel buildTipsPanel() {
        JPanel jPanel = createPanel("Further Tips", new MigLayout("insets 0", "[]unrel[grow]", "[][]para[][]"));

        addTipRow(jPanel,
                "To create a setup wizard for your application and to create launchers for other platforms, we recommend install4j. " +
                        "install4j is available at ", install4jLink, true);
        addTipRow(jPanel, "For professional software icons, we recommend the IconExperience collection by Incors. Icons from the IconExperience are used by " +
                ExeApplication.APP_NAME + ". Check out the IconExperience at", iconExperienceLink, false);
        return jPanel;
    }

    /**
     * Each tip uses two rows: the bullet, top-aligned in the first column, sits beside the
     * wrapping hint text. The link goes on the next row with "skip", so it lines up under the
     * text. Only rows after the first start with a newline.
     */
    private void addTipRow(JPanel jPanel, String hint, HyperlinkButton url, boolean first) {
        jPanel.add(new JLabel(bulletIcon), "aligny top, " + (first ? "" : ", newline"));
        jPanel.add(new HintLabel(hint), "growx");
        jPanel.add(url, "newline, skip");
    }

    /**
     * Returns true when nothing needs doing (plain Save on a template) or on success, and false
     * when there is no file or an exception occurs. On success the path joins the recent-project
     * list and the wizard's change flag is cleared. The following updateButtonStates therefore
     * disables Save until the next change.
     */
    public boolean saveProject(boolean saveAs) {
        MelmedorProject configuration = getWizardConfig();
        File f;
        if (saveAs) {
            f = ConfigFileChooser.chooseConfigFileToSave(getParentWindow());
        } else {
            // A template has no file path of its own, so plain Save does nothing and reports
            // success.
            if (configuration.isTemplate()) {
                return true;
            }
            f = new File(configuration.getFilePath());
        }
        // Only the Save As branch can yield null here, since a constructor never returns null.
        if (f == null) {
            return false;
        }
        try {
            configuration.load(f);
            CommonConfig.initFiles().addRecentProject(f.getPath());
            getWizard().setConfigChanged(false);
            updateButtonStates();
        } catch (Exception e) {
            Resources.showInfo(getParentWindow(), "Project file could not be saved", "Error saving " + f.toString() + "\n" + e.getMessage(), 0);
            return false;
        }
        Resources.showInfo(getParentWindow(), "Saved successfully", "The configuration has been saved to " + f.toString(), 1);
        return true;
    }

    /**
     * Canonicalisation is best effort: when it throws, the path from ExeBuilder is used as is. The
     * started process is neither awaited nor monitored; only a failure to start it is reported.
     */
    private void launchExecutable() {
        File f = ExeBuilder.executableFileOf(getWizardConfig());
        try {
            f = f.getCanonicalFile();
        } catch (IOException e) {
            // intentionally blank
        }
        String[] cmds;
        // Console executables are started through the command array from Platform.terminalCommand;
        // every other mode runs the file directly as a one-element command.
        if (getWizardConfig().getLauncherSettings().getExecutableMode() == ExecutableMode.CONSOLE) {
            cmds = Platform.terminalCommand(f.toString());
        } else {
            cmds = new String[]{f.toString()};
        }
        try {
            new ProcessBuilder(cmds).start();
        } catch (IOException e) {
            Resources.showInfo(getModel(), "Execution error", "The execution of " + f.toString() + "\nhas failed.", 0);
        }
    }

    private void updateButtonStates() {
        // Save needs both a non-template configuration and unsaved changes. Start is shown only on
        // Windows and only for CONSOLE or GUI mode, so a GUI-mode project on another platform
        // hides it.
        saveButton.setEnabled(!getWizardConfig().isTemplate() && getWizard().isChanged());
        ExecutableMode executableMode = getWizardConfig().getLauncherSettings().getExecutableMode();
        startButton.setVisible(Util.isWindows() &&
                (executableMode == ExecutableMode.CONSOLE || executableMode == ExecutableMode.GUI));
    }
}
