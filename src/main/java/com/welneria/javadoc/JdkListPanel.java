/*
 * Table panel listing JDK entries, one JdkRowModel per entry. Rows are loaded with setJdks() and
 * read back with getJdks(). New entries come from a directory chooser followed by detectJdk(),
 * which fills in the version, kind and path, and a name if the entry has none. The static block
 * registers cell editors for the contexts used by JdkColumn, and the parent of the last chosen
 * directory is shared by all instances as the next starting point.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.settings.JavadocEntry;
import com.welneria.settings.SettingsHolder;
import com.welneria.internal.Application2;
import com.welneria.internal.filechooser2.NameRegistry;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.RowTableModel;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.Platform;
import com.install4j.api.Util;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.installer.platform.JVMLocator;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JdkListPanel<C extends JavadocEntry> extends TreeTablePanel<JdkRowModel<C>> {

	public static final EditorContext PLAIN_STRING_CONTEXT = new EditorContext("plainString");

	static {
		// Each registration pairs String cells with an editor context named by JdkColumn, once per
		// class load.
		CellEditorManager.registerEditor(String.class, JdkHomeEditor::new, JdkHomeEditor.JDK_HOME_CONTEXT);
		CellEditorManager.registerEditor(String.class, JavadocEditor::new, JavadocEditor.JAVADOC_CONTEXT);
		CellEditorManager.registerEditor(String.class, () -> new TextFieldCellEditor(String.class), PLAIN_STRING_CONTEXT);
	}

	private static File lastDirectory;

	private SettingsHolder<C>  jdkModel;

	public JdkListPanel(Component owner, SettingsHolder<C> projectTemp) {
		super(owner);
		jdkModel = projectTemp;
	}

	public JdkRowModel<C> addJdk(String label) {
		// The entry filled in is the project settings' getSelected() result. It becomes a row only
		// when a directory was chosen and detectJdk accepted it; otherwise null is returned.
		JavadocEntry jdk = jdkModel.getProjectSettings().getSelected();
		String path = chooseDirectory(Platform.getJvmRoot(), EditorMessages.message("choose.jdk.home.dir.title"));
		if (path != null && detectJdk(path, (C)jdk)) {
			if (label != null) {
				jdk.setName(label);
			}
			JdkRowModel row = new JdkRowModel<C>((C) jdk, this);
			row.applyVersion();
			appendRow(row);
			modified();
			return row;
		}
		return null;
	}

	public void setJdks(List<C> existing) {
		List<JdkRowModel<C>> jdks = new ArrayList<JdkRowModel<C>>(existing.size());
		for (JavadocEntry js : existing) {
			// Each row holds the result of copy2() rather than the project's entry, and getJdks()
			// returns those row entries for JdkDialog to store.
			jdks.add(new JdkRowModel(copyJdk((C) js), this));
		}
		setRows(jdks);
	}

	public C copyJdk(C existing) {
		return (C) existing.copy2();
	}

	public List<C> getJdks() {
		List<JdkRowModel<C>> rows = getChildRows();
		List<C> jdks = new ArrayList<C>(rows.size());
		for (JdkRowModel<C> r : rows) {
			jdks.add(r.getJdk());
		}
		return jdks;
	}

	@Override
	public Column[] getColumns() {
		return JdkColumn.values();
	}

	@Override
	public void onAdd() {
		JdkRowModel<C> row = addJdk(null);
		if (row != null) {
			startEditQuiet(row, JdkColumn.NAME.ordinal());
		}
	}

	@Override
	public String itemNoun(boolean plural) {
		return plural ? "JDKs" : "JDK";
	}

	@Override
	protected @Nls @NotNull String getEditDescription() {
		return EditorMessages.message("edit.jdk.description");
	}

	@Override
	protected @Nls @NotNull String getAddActionName() {
		return EditorMessages.message("add.jdk.action");
	}

	@Override
	protected @Nls @NotNull String getAddDescription() {
		return EditorMessages.message("add.jdk.description");
	}

	@Override
	protected @Nls @NotNull String getDeleteAlertText(int length) {
		return EditorMessages.message("delete.jdks.alert", length);
	}

	public String chooseDirectory(File selectedDirectory, @Nls String title) {
		DirectoryChooser chooser = DirectoryChooser.create().parent(this).allowFilesOnMac(true).fileHidingEnabled(false)
		        .currentDirectory((selectedDirectory == null || selectedDirectory.length() == 0) ? lastDirectory : selectedDirectory).title(title);
		if (chooser.select()) {
			File file = chooser.getSelectedDirectory();
			if (file.exists() && file.isDirectory()) {
				// The parent is remembered, so the next chooser opens next to this JDK instead of
				// inside it.
				lastDirectory = file.getParentFile();
				return file.getAbsolutePath();
			}
			Application2.getInstance().showMessage(this, EditorMessages.message("no.jre.directory.selected.alert"),
			        EditorMessages.message("no.jre.directory.selected.message"), 0);
		}
		return null;
	}

	public boolean detectJdk(String path, C jdk) {
		JVMLocator.JVMLocation jl = JVMLocator.getJVMLocation(new File(path));
		if (jl == null) {
			Application2.getInstance().showMessage(this, EditorMessages.message("no.jre.selected.alert"),
			        EditorMessages.keyStroke("no.jre.selected.message", "The directory\n\n{0}\n\ndoes not contain a valid JRE or JDK.").format(path),
			        0);
			return false;
		}
		jl.getVersion();
		jdk.setDirectory(jl.getVersion());
		// A location that is not a JDK is marked default, and the detected version is stored
		// through setDirectory.
		jdk.setDefault(!jl.isJDK());
		jdk.setUrl(path);
		// A name is derived only when the entry has none, and the current entries are passed to
		// NameRegistry along with it.
		if (jdk.getName().length() == 0) {
			jdk.setName(deriveJdkName(jdk));
			NameRegistry.register(jdk, getJdks());
		}
		// A JRE still counts as success; the warning is skipped on macOS and when running
		// unattended.
		if (jdk.isDefault() && !Util.isMacOS()) {
			if (!Application2.getInstance().isUnattended()) {
				Application2.getInstance().showMessage(
				        this,
				        EditorMessages.message("jdk.recommended.alert"), 
				        EditorMessages
				                .keyStroke(
				                        "jdk.recommended.message",
				                        "The directory\n\n{0}\n\ncontains a JRE.\n\nPlease"
				                                + " note that full code completion functionality requires a JDK.")
				                .format(path), 2);
			}
		}
		return true;
	}

	/**
	 * Keeps the version up to its second dot: 11.0.2 gives JDK 11.0, 1.8.0_301 gives JDK 1.8, and
	 * 17 or 17.1 stays whole; a JRE gets the JRE prefix instead.
	 */
	private String deriveJdkName(C jdk) {
		String dir = jdk.getDirectory();
		String prefix = jdk.isDefault() ? "JRE " : "JDK ";
		int dot = dir.indexOf('.');
		if (dot < 0) {
			return prefix + dir;
		}
		dot = dir.indexOf('.', dot + 1);
		if (dot < 0) {
			return prefix + dir;
		}
		return prefix + dir.substring(0, dot);
	}

	public void refreshRow(JdkRowModel row) {
		RowTableModel model = getTreeModel();
		model.fireTableCellUpdated(model.getRowIndex(row), JdkColumn.JAVA_VERSION.ordinal());
	}

	/**
	 * Exact, case-sensitive comparison against every row, including the row being edited.
	 */
	public boolean containsName(String name) {
		for (JdkRowModel<C> row : getChildRows()) {

			if (row.getJdk().getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
