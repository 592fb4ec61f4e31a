/*
 * Shows the automatic update schedule and a button that checks for updates immediately. The
 * schedule is read and written only when the application reports that auto-check is on; otherwise
 * prepare shows NEVER and isPageValid stores nothing. Check Now goes through actionPerformed to
 * the CheckUpdatesAction of the frame that owns the parent dialog.
 */
package com.install4j.gui.preferences;

import com.welneria.internal.gui.DialogPage;
import com.welneria.internal.gui.HintLabel;
import com.install4j.Install4JApplication;
import com.install4j.api.update.UpdateSchedule;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.gui.actions.CheckUpdatesAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class UpdatesPage extends DialogPage implements ActionListener {
    private PreferencesDialog parentDialog;
    private JComboBox<UpdateSchedule> scheduleCombo;
    private JButton checkNowButton;

    public UpdatesPage(PreferencesDialog parent) {
        super(parent);
        parentDialog = parent;
        createComponents();
        layoutComponents();
        addListeners();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == checkNowButton) {
            checkForUpdatesNow();
        }
    }

    @Override
    public void prepare() {
        // selection stays null when auto-check is off or when the registry yields no schedule.
        // Both cases fall back to NEVER.
        UpdateSchedule selection = null;
        if (Install4JApplication.getInstance().isAutoCheck()) {
            selection = UpdateScheduleRegistry.getUpdateSchedule();
        }
        if (selection == null) {
            selection = UpdateSchedule.NEVER;
        }
        scheduleCombo.setSelectedItem(selection);
    }

    @Override
    public boolean isPageValid() {
        if (Install4JApplication.getInstance().isAutoCheck()) {
            // The cast holds because the combo is filled only with UpdateSchedule.values().
            UpdateScheduleRegistry.setUpdateSchedule((UpdateSchedule) scheduleCombo.getSelectedItem());
        }
        return true;
    }

    private void createComponents() {
        scheduleCombo = new JComboBox<UpdateSchedule>(UpdateSchedule.values());
        checkNowButton = new JButton("Check Now");
    }

    private void addListeners() {
        checkNowButton.addActionListener(this);
    }

    private void layoutComponents() {
        setLayout(new MigLayout("wrap, insets 6", "[grow]", "[]para[]para[]"));
        add(new HintLabel("install4j can check for updated versions of itself automatically. The check will be performed in the background and you will only be notified if a new version is available."),
                "spanx, growx");
        // split keeps the label and the combo in one row. wrap after the combo moves the button to
        // the next row.
        add(new JLabel("Check for updates:"), "split");
        add(scheduleCombo, "wrap");
        add(checkNowButton);
    }

    private void checkForUpdatesNow() {
        // The action runs directly with a synthetic event that has this page as its source, id 0
        // and no command.
        parentDialog.prepareShow().getAction(CheckUpdatesAction.class).actionPerformed(new ActionEvent(this, 0, null));
    }
}
