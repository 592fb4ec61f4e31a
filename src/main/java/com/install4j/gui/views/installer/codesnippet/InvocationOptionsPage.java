/*
 * Collects the invocation options of the code snippet wizard: two notification choices, launching
 * in a new process, blocking until completion and optional command line arguments. The widgets are
 * created in createButtons, wired up in addListeners and laid out in createContentPanel, and the
 * public getters read their current selection. Toggling the new-process box or the pass-arguments
 * box calls updateEnabledState. That method keeps each dependent control enabled only while its
 * parent box is checked.
 */
package com.install4j.gui.views.installer.codesnippet;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.undo2.UndoableTextField;
import com.welneria.internal.util.TextUtils;
import com.install4j.gui.views.installer.panels.integration.LauncherIntegrationPage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InvocationOptionsPage extends AbstractInvocationPage {
    private static final String CLASS_NAME = InvocationOptionsPage.class.getName();

    private JCheckBox notifyOnExitBox;
    private JCheckBox notifyOnShutdownBox;
    private JCheckBox launchNewProcessBox;
    private JCheckBox blockUntilDoneBox;
    private JCheckBox passArgsBox;
    private JTextField argsField;
    private HtmlLabel argsHint;

    public InvocationOptionsPage(LauncherIntegrationPage model) {
        super(model, CLASS_NAME);
        initialize();
    }

    public boolean isLaunchInNewProcess() {
        return launchNewProcessBox.isSelected();
    }

    /**
     * This reads the box even while it is disabled. If it was checked before the new-process box
     * was cleared, it still reports true.
     */
    public boolean isBlockUntilCompleted() {
        return blockUntilDoneBox.isSelected();
    }

    public boolean isNotifyOnExit() {
        return notifyOnExitBox.isSelected();
    }

    public boolean isNotifyOnShutdown() {
        return notifyOnShutdownBox.isSelected();
    }

    /**
     * Returns null rather than a list when the pass-arguments box is unchecked, so callers can
     * tell "pass nothing" apart from "pass what was typed". When the box is checked,
     * TextUtils.splitInto splits the trimmed field text into a fresh list.
     */
    public List<String> getCommandLineArgs() {
        if (passArgsBox.isSelected()) {
            ArrayList<String> args = new ArrayList<String>();
            TextUtils.splitInto(args, argsField.getText().trim());
            return args;
        } else {
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the two boxes registered in addListeners are handled here; every other event source
        // goes to the superclass.
        if (e.getSource() == passArgsBox || e.getSource() == launchNewProcessBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getHeading() {
        return "Configure further options for the invocation";
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        // The two notification boxes start checked; the other boxes start unchecked.
        notifyOnExitBox = new JCheckBox("Notify me when the custom installer application exits", true);
        notifyOnShutdownBox = new JCheckBox("Notify me when the custom installer application shuts down my application", true);
        launchNewProcessBox = new JCheckBox("Launch the installer application in a new process");
        blockUntilDoneBox = new JCheckBox("Block until the custom installer application has completed");
        passArgsBox = new JCheckBox("Pass command line arguments: ");
        argsField = new UndoableTextField();
        argsHint = new HtmlLabel("Enter one ore more command line arguments separated by spaces. VM parameters can be written as <tt>-Dname=value</tt>");

        // Called once at creation so the initial state matches the unchecked boxes: the argument
        // field, the hint and the block-until-done box all start disabled.
        updateEnabledState();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        passArgsBox.addActionListener(this);
        launchNewProcessBox.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][][][][][][]"));

        panel.add(notifyOnExitBox, "newline");
        panel.add(notifyOnShutdownBox, "newline");
        panel.add(launchNewProcessBox, "newline");
        // Indented rows sit under the box that enables them: block-until-done under the
        // new-process box, and the field and hint under the pass-arguments box.
        panel.add(blockUntilDoneBox, "newline, gapleft " + TRAILING_GAP);

        panel.add(passArgsBox, "newline");
        panel.add(argsField, "newline, growx, gapleft " + TRAILING_GAP);
        panel.add(argsHint, "newline, growx, gapleft " + TRAILING_GAP);

        return panel;
    }

    private void updateEnabledState() {
        boolean passArgs = passArgsBox.isSelected();
        argsField.setEnabled(passArgs);
        argsHint.setEnabled(passArgs);
        blockUntilDoneBox.setEnabled(launchNewProcessBox.isSelected());
    }

}
