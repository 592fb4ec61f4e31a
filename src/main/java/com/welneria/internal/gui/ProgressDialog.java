package com.welneria.internal.gui;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog that runs a task in a background thread while it is shown. The task starts when
 * the dialog opens, and the dialog closes when the task has finished, so that
 * <tt>setVisible(true)</tt> returns only then. A cancel button runs the
 * {@link #setCancelAction(Runnable) cancel action}, which tells the task to stop, and the dialog
 * closes once the task has returned. An exception of the task is thrown on by
 * <tt>setVisible(true)</tt>.
 */
public class ProgressDialog extends BaseDialog {
    private static final int MIN_WIDTH = 350;

    private final Runnable task;
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JButton cancelButton = new JButton(SwingMessages.getMessage("cancel.action"));
    private Runnable cancelAction;
    private Thread worker;
    private Throwable failure;
    private boolean cancelled;

    /**
     * @param owner the window over which the dialog is shown
     * @param title the title of the dialog
     * @param showPercentage whether the progress bar shows the percentage as text
     * @param message the label above the progress bar
     * @param detail a second line below the message, or null for none
     * @param cancellable whether the dialog has a cancel button
     * @param icon the icon left of the message, or null for none
     * @param task the task that runs while the dialog is shown
     */
    public ProgressDialog(Window owner, @Nls String title, boolean showPercentage, @Nls String message,
                          @Nullable @Nls String detail, boolean cancellable, @Nullable Icon icon, Runnable task) {
        super(owner);
        this.task = task;
        setModal(true);
        setTitle(title);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JPanel panel = new JPanel(new MigLayout("insets dialog, wrap", "[grow, fill]"));
        panel.add(new JLabel(message, icon, JLabel.LEADING));
        if (detail != null) {
            panel.add(new JLabel(detail));
        }
        progressBar.setStringPainted(showPercentage);
        panel.add(progressBar);
        if (cancellable) {
            cancelButton.addActionListener(e -> cancel());
            getRootPane().registerKeyboardAction(e -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            panel.add(cancelButton, "growx 0, right, tag cancel");
        }
        setContent(panel);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                startTask();
            }

            @Override
            public void windowClosing(WindowEvent e) {
                if (cancellable) {
                    cancel();
                }
            }
        });
        setBounds(computeBounds());
        setLocationRelativeTo(owner);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * Sets the percentage of the progress bar; may be called from the task's thread.
     */
    public void setPercentCompleted(int percent) {
        SwingUtilities.invokeLater(() -> progressBar.setValue(Math.max(0, Math.min(percent, 100))));
    }

    /**
     * The action that runs on the event dispatch thread when the user cancels; it should make the
     * task return soon.
     */
    public void setCancelAction(@Nullable Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    /**
     * Whether the user cancelled the task.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            failure = null;
            cancelled = false;
            cancelButton.setEnabled(true);
        }
        super.setVisible(visible);
        if (visible) {
            dispose();
            Throwable t = failure;
            if (t instanceof RuntimeException) {
                throw (RuntimeException)t;
            } else if (t instanceof Error) {
                throw (Error)t;
            }
        }
    }

    private void startTask() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                failure = t;
            } finally {
                SwingUtilities.invokeLater(() -> setVisible(false));
            }
        }, "progress: " + getTitle());
        worker.setDaemon(true);
        worker.start();
    }

    private void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        cancelButton.setEnabled(false);
        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    @Override
    protected int getAddDescription() {
        return -MIN_WIDTH;
    }

    @Override
    protected int getBaseHeight() {
        return -1;
    }
}
