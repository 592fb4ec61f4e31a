/*
 * A status bar built on LicenseStatusLabel. The base class hooks createComponents, addComponents
 * and createMainComponent add a progress bar beside the main message label, then an elapsed-time
 * label and an activity-status label. Progress and busy state are mirrored to the Windows taskbar
 * through WinTaskBar. Progress runs from 0 to 1000, so callers pass fractions.
 */
package com.install4j.gui;

import com.welneria.internal.gui.MessageLabel;
import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseStatusLabel;
import com.install4j.config.ApplicationContext;
import com.install4j.runtime.installer.platform.win32.WinTaskBar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public class ProgressPanel extends LicenseStatusLabel {

    private ProjectFrame owner;
    private JProgressBar progressBar;
    private JLabel timeLabel;
    private JLabel statusLabel;

    public ProgressPanel(ProjectFrame owner) {
        this.owner = owner;
        initComponents();
        // setStatus reads statusLabel, so it has to follow initComponents.
        setStatus(ActivityStatus.IDLE);
    }

    public void setBusy(boolean busy) {
        // Each switch of busy state resets the progress to zero.
        setProgress2(0);

        progressBar.setVisible(busy);
        WinTaskBar.getTaskBar(owner).setProgressState(busy ? WinTaskBar.ProgressState.NORMAL : WinTaskBar.ProgressState.NOPROGRESS);
    }

    public void setProgress2(float value) {
        // A fraction is scaled to thousandths; 0.375 becomes 375, which is passed both to the bar
        // and to the taskbar as 375 of 1000.
        int intVal = (int) (value * 1000);
        progressBar.setValue(intVal);
        WinTaskBar.getTaskBar(owner).setProgress(intVal, 1000);
    }

    @Override
    protected LicenseConfig getLicense() {
        return ApplicationContext.getInstance().getSettings();
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        // The value -1 shows a single space, which blanks the time without collapsing the label's
        // height.
        if (elapsedSeconds == -1) {
            timeLabel.setText(" ");
        } else {
            StringBuilder builder = new StringBuilder();
            // Minutes and seconds are each padded to two digits; 125 gives "02:05". Minutes are
            // not capped at 59, so 6000 seconds gives "100:00".
            int min = elapsedSeconds / 60;
            int sec = elapsedSeconds - min * 60;
            if (min < 10) {
                builder.append('0');
            }
            builder.append(min).append(':');
            if (sec < 10) {
                builder.append('0');
            }
            builder.append(sec);
            timeLabel.setText(builder.toString());
        }
    }

    public ProjectFrame buildStatusText() {
        return owner;
    }

    public void setStatus(ActivityStatus status) {
        statusLabel.setIcon(status.getIcon());
        statusLabel.setText(status.getLabel());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        progressBar = new JProgressBar(0, 1000) {
            @Override
            public void updateUI() {
                super.updateUI();
                // The border is removed again after every UI update, so a look-and-feel change
                // does not restore it.
                setBorder(null);
            }
        };
        progressBar.setVisible(false);
        progressBar.setBorderPainted(false);

        // Match the progress bar height to the height of a label
        progressBar.getPreferredSize().height = new JLabel(" ").getPreferredSize().height;
        timeLabel = createLabel("", false);
        // The status label is sized from getLongestName over ActivityStatus, with a gap of 5.
        statusLabel = createLabelWithGap(getLongestName(com.install4j.gui.ActivityStatus.class), true, 5);
    }

    @Override
    protected void addComponents() {
        super.addComponents();
        addLabel(timeLabel);
        addLabel(statusLabel);
    }

    @Override
    protected JComponent createMainComponent(MessageLabel mainLabel) {
        JPanel mainPanel = new JPanel(new MigLayout("insets 0", "[][grow]"));
        mainPanel.add(mainLabel);
        mainPanel.add(progressBar, "growx");
        return mainPanel;
    }

}
