/*
 * Dialog around a JdkListPanel for editing the configured JDKs. Showing it loads the project's
 * entries into the table. Confirming stops any cell edit and only then writes the table's entries
 * back to the project settings; cancelling cancels the edit. When the window becomes active with a
 * pending name, the user is asked once whether to configure a JDK for it.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.settings.JavadocEntry;
import com.welneria.settings.SettingsHolder;
import com.welneria.internal.Application2;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.YesNo;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JdkDialog<C extends JavadocEntry> extends OptionDialog {

	private static final int WIDTH = 700;
	private static final int HEIGHT = 400;
	private String jdkName;
	private SettingsHolder<C> jdkModel;
	private String title;
	private JdkListPanel<C> jdkList;
	private @Localized String helpText;
	
	public JdkDialog(Window owner, SettingsHolder<C> jdkModel, String title, @Localized String helpText) {
		super(owner);
		this.helpText = helpText;
		initialize(jdkModel, title);
	}

	private void initialize(SettingsHolder<C> projectTemp, String index) {
		this.jdkModel = projectTemp;
		this.title = index;
		init();
	}

	public void setPendingName(String oldText) {
		jdkName = oldText;
	}

	@Override
	protected String getHelpKey() {
		return title;
	}

	@Override
	protected String getDialogTitle() {
		return EditorMessages.message("configure.jdks.title");
	}

	@Override
	protected void onAdd() {
		super.onAdd();
		jdkList = new JdkListPanel<C>(this, jdkModel);
	}

	@Override
	protected JComponent getAddActionName() {
		// Builds the dialog content: a label with an optional help label on the first row, and the
		// JDK list filling the second, growing row.
		JPanel panel = new JPanel(new MigLayout("wrap", "[grow]", "[][grow]"));
		panel.add(new JLabel(EditorMessages.message("available.jdks.label")),"split 2");
		if (helpText != null) {
			panel.add(new HelpLabel(helpText));
		}
		panel.add(jdkList, "newline, grow");
		return panel;
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent arg0) {
				JdkDialog.this.createListView();
			}
		});
	}

	/**
	 * Offers once to configure a JDK for the pending name, repeating on failure while the user agrees.
	 */
	private void createListView() {
		// The pending name is cleared before asking, so a later activation of the window does not
		// ask again.
		if (jdkName == null) {
			return;
		}
		String name = jdkName;
		jdkName = null;
		YesNo confirm = (YesNo) Application2.getInstance().askChoice(
		        this,
		        EditorMessages.message("configure.jdk.alert"),
		        EditorMessages.keyStroke("configure.jdk.message",
		                "No JDK is is configured for the name\n\n{0}\n\nWould you like to configure this JDK?").format(name),
		        YesNo.YES, YesNo.NO, 3);
		if (confirm == YesNo.YES) {
			// Repeats while addJdk returns null after a cancelled or rejected selection and the
			// user answers yes to trying again; the loop has no body.
			while (jdkList.addJdk(name) == null
			        && Application2.getInstance().askChoice(
			                this,
			                EditorMessages.message("configuring.jdk.failed.alert"),
			                EditorMessages
			                        .keyStroke(
			                                "configuring.jdk.failed.message",
			                                "The selection was not successful. No JDK is is configured for the name\n\n{0}\n\nWould you like to try to configure this JDK again?")
			                        .format(name), YesNo.YES, YesNo.NO, 3) == YesNo.YES) {
			}
		}
	}

	@Override
	protected int getAddDescription() {
		return WIDTH;
	}

	@Override
	protected int getBaseHeight() {
		return HEIGHT;
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Each showing replaces the table rows with the project's current entries, so rows
			// left from an earlier showing do not carry over.
			jdkList.setJdks(jdkModel.getProjectSettings().getItems());
		}
		super.setVisible(b);
	}

	@Override
	protected void initDialog() {
		// If stopEditing() reports false, nothing is written and super.initDialog() is not called.
		if (jdkList.stopEditing()) {
			jdkModel.getProjectSettings().setItems(jdkList.getJdks());
			super.initDialog();
		}
	}

	@Override
	protected void cancel() {
		jdkList.cancelEdit();
		super.cancel();
	}
}
