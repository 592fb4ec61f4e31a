/*
 * Wizard step that chooses between a generated and an external launcher, with the back button
 * hidden. afterLayout mirrors the launcher's external flag into the radio buttons and the
 * externalLauncher field, which isExternal reports. A click goes through actionPerformed to
 * setLauncherType. When getWizard().isRestDefined() is true, that method writes the flag straight
 * to the launcher. Otherwise it asks for confirmation and calls applySelectedType, or restores the
 * previous button if the user declines. activate enables the finish button only while
 * isRestDefined() is false.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.YesNo;
import com.melmedor.wizard.WizardStep;
import com.install4j.InstallerGui;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.launchers.LauncherEditor;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class LauncherTypePage extends WizardStep {
    private static final String panelId = LauncherTypePage.class.getName();

    private JRadioButton generatedLauncherButton;
    private JRadioButton externalLauncherButton;
    private ButtonGroup launcherTypeGroup;
    /**
     * Last confirmed type; setLauncherType compares against it to ignore clicks on the button that
     * is already chosen.
     */
    private boolean externalLauncher;

    public LauncherTypePage(LauncherEditor editor) {
        super(editor, panelId);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == generatedLauncherButton) {
            setLauncherType(false);
        } else if (source == externalLauncherButton) {
            setLauncherType(true);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean canProceed() {
        // Either choice is valid, so this step never blocks.
        return true;
    }

    @Override
    public void afterLayout() {
        super.afterLayout();
        final LauncherEditor editor = (LauncherEditor) getWizard();
        final LauncherConfig launcher = editor.getLauncher();
        if (launcher == null) {
            return;
        }
        externalLauncher = launcher.isExternal();
        if (externalLauncher) {
            externalLauncherButton.setSelected(true);
        } else {
            generatedLauncherButton.setSelected(true);
        }
    }

    public boolean isExternal() {
        return externalLauncher;
    }

    @Override
    public void activate() {
        // The finish button is enabled exactly when isRestDefined() returns false.
        finishButton.setEnabled(!getWizard().isRestDefined());
        super.activate();
    }

    @Override
    protected String getHeading() {
        return "Select launcher type";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        generatedLauncherButton = new JRadioButton("Generated launcher");
        externalLauncherButton = new JRadioButton("External launcher");

        launcherTypeGroup = new ButtonGroup();
        launcherTypeGroup.add(generatedLauncherButton);
        launcherTypeGroup.add(externalLauncherButton);
        // The back button is hidden for this step.
        backButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        generatedLauncherButton.addActionListener(this);
        externalLauncherButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        final JPanel descriptionPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[][]unrel[][]"));
        descriptionPanel.add(new HintLabel("You can either let install4j generate launchers for you or provide your own launchers for your application. Please choose the type of launcher:"), "growx");
        descriptionPanel.add(generatedLauncherButton);
        descriptionPanel.add(new HintLabel("install4j generates launchers that start up your Java application in a secure, professional and attractive way. Launchers are configured in a platform independent way and are re-generated for each of your configured media file."), "growx, gapleft " + LEADING_GAP);
        descriptionPanel.add(externalLauncherButton);
        descriptionPanel.add(new HintLabel("Your own platform-dependent launcher is treated and installed by install4j just like the generated launchers."), "growx, gapleft " + LEADING_GAP);

        return descriptionPanel;
    }

    private void setLauncherType(boolean setToExternal) {
        // For example, clicking the external button while externalLauncher is already true returns
        // here without any dialog.
        if (setToExternal == externalLauncher) {
            return;
        }
        // In this branch the new type is written straight to the launcher with no prompt, and
        // applySelectedType is not called.
        if (getWizard().isRestDefined()) {
            externalLauncher = setToExternal;
            ((LauncherEditor) getWizard()).getLauncher().setExternal(externalLauncher);
        } else {
            // The dialog warns that later steps lose their data; the field changes and
            // applySelectedType runs only on a yes answer.
            if (InstallerGui.askEnum(getParentWindow(), "Confirm reset",
                    "Changing the type will discard all information in the following steps. Continue?",
                    YesNo.YES, YesNo.NO, 3).isYes()) {
                externalLauncher = setToExternal;
                ((LauncherEditor) getWizard()).applySelectedType();
            } else {
                // On refusal the button matching the unchanged flag is selected again, and the
                // ButtonGroup then deselects the clicked one.
                if (externalLauncher) {
                    externalLauncherButton.setSelected(true);
                } else {
                    generatedLauncherButton.setSelected(true);
                }
            }
        }
    }
}
