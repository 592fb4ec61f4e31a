/*
 * Builds a static column of three parts with a BorderLayout: the status label on top, the progress
 * bar in the center and the detail label at the bottom. Their initial texts and visibility come
 * from the bean properties. The code here sets up these components only once, when they are
 * created, and nothing in it changes the bar or the labels afterwards.
 */
package com.install4j.runtime.beans.formcomponents;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress bar with a status and a detail line.
 */
public class ProgressComponent extends SystemFormComponent {

    /**
     * Affects only the progress bar. The two labels follow statusVisible and detailVisible on
     * their own.
     */
    private boolean hideInitially;
    /**
     * A hidden label is skipped by BorderLayout. It takes no room, and neither does the 5-pixel
     * gap next to it.
     */
    private boolean statusVisible = true;
    private String initialStatusMessage = "";
    private boolean detailVisible = true;
    private String initialDetailMessage = "";

    public boolean isHideInitially() {
        return hideInitially;
    }

    public void setHideInitially(boolean hideInitially) {
        this.hideInitially = hideInitially;
    }

    public boolean isStatusVisible() {
        return statusVisible;
    }

    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public String getInitialStatusMessage() {
        return initialStatusMessage;
    }

    public void setInitialStatusMessage(String initialStatusMessage) {
        this.initialStatusMessage = initialStatusMessage;
    }

    public boolean isDetailVisible() {
        return detailVisible;
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public String getInitialDetailMessage() {
        return initialDetailMessage;
    }

    public void setInitialDetailMessage(String initialDetailMessage) {
        this.initialDetailMessage = initialDetailMessage;
    }

    /**
     * The status line above and the detail line below the progress bar, each shown if it is
     * visible. The progress bar is hidden at first if so configured.
     */
    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setOpaque(false);
        JLabel statusLabel = new JLabel(initialStatusMessage);
        statusLabel.setVisible(statusVisible);
        // The range 0 to 100 lets values read as percents. The bar starts at its minimum, 0.
        JProgressBar progressBar = new JProgressBar(0, 100);
        // When the bar is hidden, the center region takes no height, so the two labels sit next to
        // each other.
        progressBar.setVisible(!hideInitially);
        JLabel detailLabel = new JLabel(initialDetailMessage);
        detailLabel.setVisible(detailVisible);
        panel.add(statusLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(detailLabel, BorderLayout.SOUTH);
        return panel;
    }
}
