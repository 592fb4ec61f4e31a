/*
 * Keeps an editable list of File entries that are added through a file or directory chooser,
 * pasted from the clipboard, or set from path strings, and read back as path strings. A chooser
 * pick flows through onAdd, showChooser and then addFile. addFile can drop missing files,
 * normalizes the rest, skips duplicates and records the parent directory in the static
 * lastDirectory. Subclasses supply the title, chooser type, filter and start directory, and
 * receive onFileSelected both when the list selection settles and for each chooser result. The
 * renderer resolves and canonicalizes each entry to pick a folder, document or error icon.
 */
package com.welneria.internal.gui.list;

import com.welneria.internal.Application2;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.builder.ToolBarBuilder;
import com.welneria.internal.gui.listpanel.action.CopyAction;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.welneria.internal.util.Strings;
import com.install4j.runtime.filechooser.AbstractFileSystemChooser;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileAccessMode;
import com.install4j.runtime.filechooser.FileChooser;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

abstract public class FileListBase extends JListBase<File> {
	/**
	 * Shared by every instance and written only by addFile, as the parent of the last file it
	 * accepted. It may be null if that file has no parent; pasted entries never update it.
	 */
	private static File lastDirectory;

	protected static File getLastDirectory() {
		return lastDirectory;
	}

	protected FileListBase(Component dialogParent) {
		super(dialogParent);
	}

	protected FileListBase(Component dialogParent, List<String> paths) {
		this(dialogParent);
		setPaths(paths);
	}

	/**
	 * Each string becomes a File with no existence check, normalization or duplicate removal,
	 * unlike addFile. The whole item list is replaced and the view is rebuilt.
	 */
	public void setPaths(List<String> paths) {
		List<File> files = new ArrayList<File>(paths.size());
		for (String s : paths)
			files.add(new File(s));
		replaceAll(files);
	}

	/**
	 * Returns File.toString for each item in list order, so paths come back exactly as they were
	 * built, whether relative or absolute.
	 */
	public List<String> getPaths() {
		List<File> files = getItems();
		List<String> paths = new ArrayList<String>(files.size());
		for (File file : files)
			paths.add(file.toString());
		return paths;
	}

	abstract protected String getTitle();

	abstract protected FileSystemChooserType getChooserType();

	abstract protected MultiFileFilter getFileFilter();

	abstract protected File getCurrentDirectory();

	@Override
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		// Skipping adjusting events means a drag-selection fires the callback once. Only the first
		// selected index is passed on.
		if (!e.getValueIsAdjusting()) {
			int[] sel = getSelectedIndices();
			if (sel.length > 0) {
				File file = getItems().get(sel[0]);
				onFileSelected(file);
			}
		}
	}

	abstract protected void onFileSelected(File file);

	protected boolean isChooserMultiple() {
		return false;
	}

	/**
	 * Created in createListView and handed to the toolbar in addToolBarEntries, so the toolbar
	 * must be built after the list view or a null action is added.
	 */
	private CopyAction clipboardHandler;

	@Override
	protected void createListView() {
		super.createListView();
		this.clipboardHandler = new CopyAction(this);
	}

	@Override
	public void onAdd() {
		FileSystemChooserType type = getChooserType();
		final String selText;
		// With localized titles the text comes from the message bundle; otherwise an English label
		// is built from itemNoun. Every chooser type other than DIRECTORIES is treated as a file
		// chooser here.
		boolean gcr = Application2.getInstance().useLocalizedTitles();
		if (type != FileSystemChooserType.DIRECTORIES) {
			selText = gcr ? getPathsTitle() : getFileLabel();
		} else {
			selText = gcr ? getDirectoryTitle() : getDirectoryLabel();
		}
		showChooser(type, selText);
	}

	@NotNull
	@Nls
	protected String getDirectoryTitle() {
		return SwingMessages.getMessage("choose.path.title");
	}

	@NotNull
	@Nls
	protected String getPathsTitle() {
		return SwingMessages.getMessage("choose.paths.title");
	}

	@NotNull
	protected String getDirectoryLabel() {
		// Uses itemNoun(false) wrapped by Strings.withArticle, while the file label uses
		// itemNoun(true) with no article.
		return "Choose " + Strings.withArticle(itemNoun(false));
	}

	@NotNull
	private String getFileLabel() {
		return "Choose " + itemNoun(true);
	}

	protected void showChooser(FileSystemChooserType type, @Nls final String selText) {
		final AbstractFileSystemChooser<?> chooser;
		// The directory chooser gets no filter, while the file chooser opens in OPEN mode with
		// multiple selection and the subclass filter.
		if (type == FileSystemChooserType.DIRECTORIES)
			chooser = createDirectoryChooser();
		else
			chooser = createFileChooser().fileAccessMode(FileAccessMode.OPEN).multiple(true).addFileFilter(getFileFilter());

		File curDir = getCurrentDirectory();
		// When the subclass gives no start directory, the first list entry is used, even if it is
		// a file rather than a folder.
		if (curDir == null && this.itemCount() > 0)
			curDir = getItems().get(0);
		chooser.parent(getWindow()).currentDirectory(curDir).title(selText).approveButtonText(SwingMessages.getMessage("choose.action"));

		// A false result means the dialog was cancelled, so nothing is added and no callback
		// fires.
		if (!chooser.select())
			return;

		for (Iterator<File> iter = chooser.iterator(); iter.hasNext();) {
			File file = iter.next();
			// The callback gets the chosen directory itself or a chosen file's parent. It runs
			// before addFile, so it still fires when addFile then rejects the file as missing or
			// duplicate.
			this.onFileSelected(file.isDirectory() ? file : file.getParentFile());
			addFile(file);
		}
	}

	protected FileChooser createFileChooser() {
		return FileChooser.create();
	}

	protected DirectoryChooser createDirectoryChooser() {
		return DirectoryChooser.create();
	}

	protected void addFile(File f) {
		// Existence is tested on the resolved form, but the stored value is the normalized form of
		// the unresolved file. Adding the same path twice leaves the second call with no effect,
		// not even on the selection, because the duplicate test uses File.equals.
		if (this.isExistenceRequired() && !this.resolveFile(f).exists())
			return;
		f = normalizeFile(f);
		List<File> items = getItems();
		if (!items.contains(f)) {
			addItem(f);
			lastDirectory = f.getParentFile();
			selectLast();
		}
	}

	/**
	 * Identity hook, used by addFile's existence test and by the renderer, but not by
	 * pasteFromClipboard.
	 */
	protected File resolveFile(File f) {
		return f;
	}

	protected boolean isExistenceRequired() {
		return true;
	}

	/**
	 * Identity hook applied only to what addFile stores.
	 */
	protected File normalizeFile(File f) {
		return f;
	}

	private static final Icon errorIcon = CommonIcons.loadIcon("document_error_16.png");

	@Override
	protected CellRendererBase createCellRenderer() {
		return new FileCellRenderer();
	}

	private class FileCellRenderer extends QuickSearchCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Paints its background only for selected rows.
			setOpaque(isSelected);

			// Values must be File or String; anything else fails the String cast.
			File f;
			if (value instanceof File)
				f = (File) value;
			else
				f = new File((String)value);
			f = FileListBase.this.resolveFile(f);
			try {
				f = f.getCanonicalFile();
			} catch (IOException ex) {
				f = null;
			}
			// A failed canonicalization or a missing target both fall through to the error icon.
			if (f != null && !f.exists())
				f = null;
			Icon icon = f != null ? f.isDirectory() ? CommonIcons.folderClosedIcon : CommonIcons.documentIcon : errorIcon;
			setIcon(icon);
			return this;
		}
	}

	/**
	 * Returns false when the clipboard holds no readable text, or when no new entry survived
	 * filtering. Each token must be canonicalizable and exist. DIRECTORIES keeps only directories,
	 * FILES keeps only non-directories, and other types keep both. Duplicates are skipped by the
	 * same equals test as addFile. Unlike addFile, this path bypasses resolveFile, normalizeFile
	 * and isExistenceRequired, and it selects the last item once at the end.
	 */
	public boolean pasteFromClipboard() {
		int addCount = 0;
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = clipboard.getContents(null);
		String data;
		try {
			data = (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return false;
		}
		// Tokens split on the platform path separator and on line breaks. On Unix, "a:b\nc" yields
		// a, b and c.
		StringTokenizer tok = new StringTokenizer(data, File.pathSeparator + "\n\r");
		File workingDirectory = null;
		FileSystemChooserType fsct = getChooserType();
		while (tok.hasMoreTokens()) {
			String path = tok.nextToken();
			File testPath = new File(path);
			if (!testPath.isAbsolute()) {
				// The working directory is looked up lazily, once, and only if some token is
				// relative.
				if (workingDirectory == null)
					workingDirectory = getWorkingDirectory();
				testPath = new File(workingDirectory, path);
			}
			try {
				testPath = testPath.getCanonicalFile();
			} catch (IOException e) {
				continue;
			}
			if (!testPath.exists())
				continue;
			if (fsct == FileSystemChooserType.DIRECTORIES && !testPath.isDirectory())
				continue;
			if (fsct == FileSystemChooserType.FILES && testPath.isDirectory())
				continue;
			if (getItems().contains(testPath))
				continue;

			addCount++;
			addItem(testPath);
		}
		if (addCount > 0)
			selectLast();
		return addCount > 0;
	}

	/**
	 * Falls back to the plain "." if canonicalization throws.
	 */
	protected File getWorkingDirectory() {
		try {
			return (new File(".")).getCanonicalFile();
		} catch (IOException e) {
		}
		return new File(".");
	}

	@Override
	protected void addToolBarEntries(ToolBarBuilder builder) {
		super.addToolBarEntries(builder);
		builder.addPlainButton(this.clipboardHandler, ToolBarBuilder.earlyOrder);
	}

	@Nls
	public String getPasteDescription() {
		return SwingMessages.getMessage("copy.from.clipboard.description");
	}
}
