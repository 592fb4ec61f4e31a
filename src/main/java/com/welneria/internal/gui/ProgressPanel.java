package com.welneria.internal.gui;

import com.install4j.api.context.ProgressInterface;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

/**
 * A status line, optionally a detail line, and a progress bar below them. The setters must be
 * called on the event dispatch thread; a {@link ProgressAdapter} may be told from any thread.
 */
public class ProgressPanel extends JPanel {

    private final JLabel statusLabel = new JLabel(" ");
    private final JLabel detailLabel;
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressPanel(boolean withDetail) {
        super(new MigLayout("insets 0, wrap", "[grow]"));
        add(statusLabel, "growx");
        if (withDetail) {
            detailLabel = new JLabel(" ");
            add(detailLabel, "growx");
        } else {
            detailLabel = null;
        }
        add(progressBar, "growx");
    }

    public void setStatusText(@Nls String text) {
        statusLabel.setText(nonEmpty(text));
    }

    /**
     * Without a detail line, the text is not shown.
     */
    public void setDetailText(@Nls String text) {
        if (detailLabel != null) {
            detailLabel.setText(nonEmpty(text));
        }
    }

    /**
     * A negative value makes the bar indeterminate.
     */
    public void setPercent(int percent) {
        progressBar.setIndeterminate(percent < 0);
        if (percent >= 0) {
            progressBar.setValue(Math.min(percent, 100));
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * An empty text would collapse the line, so it is shown as a space.
     */
    private static String nonEmpty(String text) {
        return text == null || text.isEmpty() ? " " : text;
    }

    /**
     * Shows the progress of a task that runs on another thread in a progress panel. Whether the
     * task has been cancelled is for the subclass to tell.
     */
    public abstract static class ProgressAdapter implements ProgressInterface {
        private final ProgressPanel progressPanel;

        public ProgressAdapter(ProgressPanel progressPanel) {
            this.progressPanel = progressPanel;
        }

        @Override
        public void setStatusMessage(@Nls String message) {
            UiStyles.runOnEdtLater(() -> progressPanel.setStatusText(message));
        }

        @Override
        public void setDetailMessage(@Nls String message) {
            UiStyles.runOnEdtLater(() -> progressPanel.setDetailText(message));
        }

        @Override
        public void setPercentCompleted(int percent) {
            UiStyles.runOnEdtLater(() -> progressPanel.setPercent(percent));
        }

        /**
         * The panel is shown to a user who watches it.
         */
        @Override
        public boolean isUnattendedProgressDialog() {
            return false;
        }

        /**
         * A user is there to see alerts.
         */
        @Override
        public boolean isAlertsShown() {
            return true;
        }
    }
}
