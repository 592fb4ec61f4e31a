package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a task in a background thread while a modal dialog with a progress bar blocks the user
 * interface. Called outside the event dispatch thread, or without a display, the task runs
 * directly.
 */
public class ProgressDialogs {

	/**
	 * The progress shown for each window while a task runs with a dialog over it.
	 */
	private static final Map<Window, Progress> activeProgress = new WeakHashMap<>();

	private ProgressDialogs() {
	}

	/**
	 * Runs the action when the user cancels the progress dialog that is shown over the window. Without
	 * such a dialog there is nothing to cancel, and the action is not kept.
	 */
	public static void setCancelAction(@Nullable Window window, Runnable action) {
		Progress progress = getProgress(window);
		if (progress != null) {
			progress.cancelActions.add(action);
		}
	}

	/**
	 * Runs the action on the event dispatch thread once the task shown over the window has finished,
	 * or at once when no task runs there.
	 */
	public static void setFinishAction(@Nullable Window window, Runnable action) {
		Progress progress = getProgress(window);
		if (progress != null) {
			progress.finishActions.add(action);
		} else {
			action.run();
		}
	}

	/**
	 * Whether a task runs with a progress dialog over one of the windows.
	 */
	public static boolean isTaskRunning() {
		synchronized (activeProgress) {
			return !activeProgress.isEmpty();
		}
	}

	@Nullable
	private static Progress getProgress(@Nullable Window window) {
		synchronized (activeProgress) {
			return window == null ? null : activeProgress.get(window);
		}
	}

	/**
	 * Returns the result of the task; an exception of the task is thrown on.
	 */
	public static <T> T runWithProgress(Callable<T> task, @Nls String message, @Nullable Component parent) throws Exception {
		return run(task, message, parent, false);
	}

	/**
	 * Returns the result of the task, or null after printing the exception that the task threw.
	 */
	@Nullable
	public static <T> T runWithProgressLogged(Callable<T> task, @Nls String message, @Nullable Component parent) {
		try {
			return run(task, message, parent, false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Like {@link #runWithProgress(Callable, String, Component)}, but the dialog has a cancel
	 * button, which interrupts the task. An exception of the task is thrown on as it is, although
	 * only the cancellation is declared.
	 *
	 * @throws ProgressCancelledException if the user cancelled
	 */
	public static <T> T runWithCancelProgressChecked(@Nls String message, @Nullable Component parent, Callable<T> task)
			throws ProgressCancelledException {
		try {
			return run(task, message, parent, true);
		} catch (ProgressCancelledException e) {
			throw e;
		} catch (Exception e) {
			throw ProgressDialogs.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> E rethrow(Exception e) throws E {
		throw (E)e;
	}

	private static <T> T run(Callable<T> task, String message, Component parent, boolean cancellable) throws Exception {
		if (GraphicsEnvironment.isHeadless() || !EventQueue.isDispatchThread()) {
			return task.call();
		}
		Window owner = parent == null || parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
		JDialog dialog = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setTitle(message);

		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		AtomicBoolean cancelled = new AtomicBoolean();
		Thread worker = new Thread(() -> {
			try {
				result.set(task.call());
			} catch (Throwable t) {
				error.set(t);
			} finally {
				EventQueue.invokeLater(dialog::dispose);
			}
		}, "progress: " + message);
		worker.setDaemon(true);

		JPanel panel = new JPanel(new MigLayout("wrap", "[grow, 300::]"));
		JLabel messageLabel = new JLabel(message);
		panel.add(messageLabel);
		JLabel detailLabel = new JLabel(" ");
		panel.add(detailLabel, "growx");
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		panel.add(progressBar, "growx");
		Progress progress = new Progress(messageLabel, detailLabel, progressBar, cancelled);
		if (cancellable) {
			JButton cancelButton = new JButton(SwingMessages.getMessage("cancel.action"));
			cancelButton.addActionListener(e -> {
				cancelled.set(true);
				for (Runnable action : progress.cancelActions) {
					action.run();
				}
				worker.interrupt();
				dialog.dispose();
			});
			panel.add(cancelButton, "right");
		}
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// The worker starts only once the dialog is open, so that its dispose cannot come first.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				worker.start();
			}
		});
		if (owner != null) {
			synchronized (activeProgress) {
				activeProgress.put(owner, progress);
			}
		}
		try {
			dialog.setVisible(true);
		} finally {
			if (owner != null) {
				synchronized (activeProgress) {
					activeProgress.remove(owner, progress);
				}
			}
		}
		for (Runnable action : progress.finishActions) {
			action.run();
		}

		if (cancelled.get()) {
			throw new ProgressCancelledException();
		}
		Throwable t = error.get();
		if (t instanceof Exception) {
			throw (Exception)t;
		} else if (t instanceof Error) {
			throw (Error)t;
		}
		return result.get();
	}

	/**
	 * Reports status, detail and percentage to the progress dialog shown over a window, so a task
	 * that runs with progress there can tell how far it is.
	 */
	public static class WindowProgressAdapter {
		private final Window parentWindow;

		public WindowProgressAdapter(Window parentWindow) {
			this.parentWindow = parentWindow;
		}

		public Window getParentWindow() {
			return parentWindow;
		}

		public void setStatusMessage(@Nls String message) {
			update(progress -> progress.messageLabel.setText(message));
		}

		public void setDetailMessage(@Nls String message) {
			update(progress -> progress.detailLabel.setText(message == null || message.isEmpty() ? " " : message));
		}

		/**
		 * A negative value shows an indeterminate bar again.
		 */
		public void setPercentCompleted(int percent) {
			update(progress -> {
				progress.progressBar.setIndeterminate(percent < 0);
				if (percent >= 0) {
					progress.progressBar.setValue(Math.min(percent, 100));
				}
			});
		}

		/**
		 * Whether the user cancelled the dialog currently shown over the window.
		 */
		public boolean isCancelled() {
			Progress progress = getProgress(parentWindow);
			return progress != null && progress.cancelled.get();
		}

		/**
		 * The dialog is shown to a user who watches it.
		 */
		public boolean isUnattendedProgressDialog() {
			return false;
		}

		/**
		 * A user is there to see alerts.
		 */
		public boolean isAlertsShown() {
			return true;
		}

		private void update(Consumer<Progress> change) {
			Progress progress = getProgress(parentWindow);
			if (progress != null) {
				SwingUtilities.invokeLater(() -> change.accept(progress));
			}
		}
	}

	private static class Progress {
		private final JLabel messageLabel;
		private final JLabel detailLabel;
		private final JProgressBar progressBar;
		private final AtomicBoolean cancelled;
		private final List<Runnable> cancelActions = new CopyOnWriteArrayList<>();
		private final List<Runnable> finishActions = new CopyOnWriteArrayList<>();

		private Progress(JLabel messageLabel, JLabel detailLabel, JProgressBar progressBar, AtomicBoolean cancelled) {
			this.messageLabel = messageLabel;
			this.detailLabel = detailLabel;
			this.progressBar = progressBar;
			this.cancelled = cancelled;
		}
	}

	/**
	 * Thrown when the user cancels a task.
	 */
	public static class ProgressCancelledException extends Exception {
		public ProgressCancelledException() {
			super("cancelled");
		}
	}
}
