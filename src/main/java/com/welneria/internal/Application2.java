package com.welneria.internal;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ProgressDialogs;
import com.welneria.internal.util.HelpLinks;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.YesNo;
import com.install4j.runtime.util.CustomDialog;
import com.install4j.runtime.wizard.CustomFrame;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class Application2 extends AppRuntime {
	private static Application2 instance;

	private HelpSupport helpSupport;

	@NotNull
	public static Application2 getInstance() {
		// Returns null before install() or after reset(), despite the annotation.
		return instance;
	}

	/**
	 * Clears both the AppRuntime instance and this class's instance, so install() can be called
	 * again.
	 */
	public static void reset() {
		AppRuntime.clearInstance();
		instance = null;
	}

	@Override
	public boolean isDialogWindow(Window w) {
		// Windows of these four types are the only ones treated as dialog windows.
		return w instanceof BaseDialog || w instanceof BaseFrame 
				|| w instanceof CustomDialog || w instanceof CustomFrame;
	}

	@Override
	public void prepareWindow(Window w) {
		if (w instanceof BaseFrame)
			BaseDialog.setLastFrame((BaseFrame) w);
	}

	@Override
	public boolean confirmOverwrite(Window parent, File file) {
		YesNo yesNo = askChoice(parent, 
				SwingMessages.getMessage("confirm.overwrite.alert"), 
				SwingMessages.getMessage("confirm.overwrite.message", file), 
				YesNo.YES, YesNo.NO, JOptionPane.QUESTION_MESSAGE);
		// Any answer other than YES, including NO, counts as declining the overwrite.
		return yesNo.isYes();
	}

	public static void install(Application2 handler) {
		// AppRuntime receives the handler before the duplicate check, so a second install still
		// replaces the AppRuntime instance before the exception is thrown.
		AppRuntime.setInstance(handler);
		// Only one handler may be installed until reset() is called; a second install throws.
		if (instance != null)
			throw new RuntimeException();
		instance = handler;
		// From here on, alerts raised through Dialogs are shown by this handler, parented to the
		// current window.
		Dialogs.setAlertHandler(new AlertSink(handler));
	}	
	
	public abstract boolean isUnattended();
	public abstract File getInstallDir();
	public abstract String getAppName();
	public abstract HelpLinks getMainFrame();
	/**
	 * The product's redirect address on the vendor's web site; it carries a query string, so a
	 * target page is appended with "&target=".
	 */
	public abstract String getProductUrl();
	public abstract void showMessage(Component parent, @Nls String title, @Nls String message, int type);
	public abstract <E extends Enum<E>> E askChoice(Component parent, @Nls String title, 
			@Nls String message, E yes, E no, int type);

	/**
	 * Opens the topics of the documentation that getMainFrame() locates.
	 */
	public HelpSupport getHelpSupport() {
		if (helpSupport == null)
			helpSupport = new HelpSupport(getMainFrame());
		return helpSupport;
	}

	/**
	 * Whether the application is busy with a task that runs with a progress dialog; user input that
	 * would start something else is ignored meanwhile.
	 */
	public boolean isBusy() {
		return ProgressDialogs.isTaskRunning();
	}

	/**
	 * Whether lists take the names of their actions from the message resources instead of composing
	 * them from the item noun. Applications that offer this override it.
	 */
	public boolean useLocalizedTitles() {
		return false;
	}

	private static class AlertSink implements MessageType {
		private Application2 handler;

		public AlertSink(Application2 handler) {
			this.handler = handler;
		}

		@Override
		public void showAlert(@Nls String title, @Nls String message, Severity severity) {
			handler.showMessage(BaseFrame.getCurrentWindow(), title, message, severityToType(severity));
		}

		/**
		 * Any severity other than ERROR or WARNING maps to an information message.
		 */
		private int severityToType(Severity severity) {
			switch (severity) {
			case ERROR:
				return JOptionPane.ERROR_MESSAGE;
			case WARNING:
				return JOptionPane.WARNING_MESSAGE;
			default:
				return JOptionPane.INFORMATION_MESSAGE;
			}
		}
	}

}
