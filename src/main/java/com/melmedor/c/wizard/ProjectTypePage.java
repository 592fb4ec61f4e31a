/*
 * A wizard step for choosing the launch mode, shown as one radio button per LaunchMode2 value.
 * afterLayout selects the stored wrapper type, and onPrepareFinish stores the choice and rebuilds
 * the wizard. Before the user leaves, canProceed checks an EMBED choice against the class path.
 * Directory and scan-directory entries are removed after a single confirmation, and declining
 * returns false with the class path untouched.
 */
package com.melmedor.c.wizard;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.RadioGroup;
import com.welneria.internal.gui.YesNo;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.config.LaunchMode2;
import com.melmedor.b.config.ClasspathContainer;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectTypePage extends WizardStep {
    private static final String className = ProjectTypePage.class.getName();
    /**
     * The group is keyed by LaunchMode2 values. Only the NONE and EMBED buttons are placed in the
     * content panel.
     */
    private RadioGroup<LaunchMode2> projectTypeList;

    public ProjectTypePage(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    protected String getHeading() {
        return "Choose project type";
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        projectTypeList.selectKey(getWizardConfig().getLauncherSettings().getWrapperType());
    }

    @Override
    protected void onPrepareFinish() {
        super.afterLayout();
        getWizardConfig().getLauncherSettings().setWrapperType(projectTypeList.getSelectedKey());
        // The phases are rebuilt because changing the wrapper type can change which later steps
        // apply.
        getWizard().rebuild();
    }

    @Override
    public boolean canProceed() {
        // Only EMBED restricts the class path. Every other mode proceeds at once.
        if (projectTypeList.isKeySelected(LaunchMode2.EMBED)) {
            ClasspathContainer classpathSettings = getWizardConfig().getRuntimeSettings().getClasspathSettings();
            // Entries are removed through the iterator itself, which avoids the
            // ConcurrentModificationException a standard collection raises when it is changed
            // during iteration.
            Iterator iterator = classpathSettings.getElements(false).iterator();
            // Ensures one question covers all directory entries. It also records whether anything
            // was removed.
            boolean displayed = false;
            while (iterator.hasNext()) {
                Object element = iterator.next();
                if (element instanceof ClasspathContainer.Directory || element instanceof ClasspathContainer.ScanDirectory) {
                    if (!displayed) {
                        YesNo yesNo = Resources.askEnum(
                                getParentWindow(), "Confirm reset",
                                "You have directories in your class path. The \"JAR in EXE\"\n" +
                                        "mode does not support directories in the class path. \n" +
                                        "Do you want to remove these directories now?", YesNo.YES, YesNo.NO,
                                JOptionPane.QUESTION_MESSAGE
                        );
                        // The question comes before the first removal, so answering No leaves
                        // every entry in place.
                        if (!yesNo.isYes())
                            return false;
                        displayed = true;
                    }
                    iterator.remove();
                }
            }
            // displayed is true exactly when at least one entry was removed, so an unchanged class
            // path is not marked modified.
            if (displayed)
                classpathSettings.markModified();
        }
        return true;
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // This group must exist before createContentPanel asks it for the NONE and EMBED buttons.
        projectTypeList = new RadioGroup<LaunchMode2>(LaunchMode2.values());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[][]unrel[][]"));
        panel.add(new HintLabel("Please choose the type of operation you want to perform with " + ExeApplication.APP_NAME + ":"),
                "growx");
        panel.add(projectTypeList.getRadioButton(LaunchMode2.NONE));
        panel.add(new HintLabel("In regular mode, " + ExeApplication.APP_NAME + " does not include Java classes into the " +
                "executable. It uses the specified JAR files and directories that have to be distributed along with it. " +
                "This mode is suitable for all Java applications."),
                "growx, gapleft " + LEADING_GAP);
        panel.add(projectTypeList.getRadioButton(LaunchMode2.EMBED));
        panel.add(new HintLabel("In \"JAR in EXE\" mode, " + ExeApplication.APP_NAME + " compiles JAR files into the " +
                "executable. In this way you can distribute a Java application as a single EXE. You cannot include directories or files other " +
                "than JAR files."), "growx, gapleft " + LEADING_GAP);
        return panel;
    }
}
