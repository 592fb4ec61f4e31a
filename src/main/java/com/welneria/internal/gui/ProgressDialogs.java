package com.welneria.internal.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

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

	private ProgressDialogs() {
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
	 * button, which interrupts the task.
	 *
	 * @throws ProgressCancelledException if the user cancelled
	 */
	public static <T> T runWithCancelProgressChecked(@Nls String message, @Nullable Component parent, Callable<T> task)
			throws Exception {
		return run(task, message, parent, true);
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
		panel.add(new JLabel(message));
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		panel.add(progressBar, "growx");
		if (cancellable) {
			JButton cancelButton = new JButton(SwingMessages.getMessage("cancel.action"));
			cancelButton.addActionListener(e -> {
				cancelled.set(true);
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
		dialog.setVisible(true);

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
	 * Thrown when the user cancels a task.
	 */
	public static class ProgressCancelledException extends Exception {
		public ProgressCancelledException() {
			super("cancelled");
		}
	}
}
