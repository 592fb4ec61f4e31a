/*
 * Table row wrapping one JDK entry: it maps each JdkColumn to a getter and setter on the entry and
 * validates edited values before they are stored. Home directory edits re-run JDK detection on the
 * entry, which also changes its version column.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.editor.JavaSourceEditor;
import com.welneria.settings.DocUrls;
import com.welneria.settings.JavadocEntry;
import com.welneria.internal.gui.treetable.EnumRow;
import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.welneria.internal.util.DesktopEnvironment;
import com.jidesoft.validation.ValidationResult;

import java.io.File;

import javax.swing.SwingUtilities;

public class JdkRowModel<C extends JavadocEntry> extends EnumRow<JdkColumn> {
	private JdkListPanel<C> jdkList;
	private C jdk;

	public JdkRowModel(C jdk, JdkListPanel<C> jdkList) {
		this.jdk = jdk;
		this.jdkList = jdkList;
	}

	public C getJdk() {
		return jdk;
	}

	@Override
	protected ValidationResult validate(Object lastSelection, final Object rawValue, JdkColumn currentValidation, TreeTablePanel table) {
		// Values are trimmed for the checks only; the raw value is what gets compared with the
		// previous one.
		String value = ((String) rawValue).trim();
		switch (currentValidation) {
		case NAME:
			if (value.length() == 0) {
				return new ValidationResult(0, false, 1, "Please enter a name for this JDK.");
			}
			// Keeping the name unchanged passes even though containsName() would find it in this
			// row.
			if (rawValue.equals(lastSelection) || !jdkList.containsName(value)) {
				break;
			}
			return new ValidationResult(0, false, 1, "This name already exists.");
		case JAVA_HOME:
			if (value.length() == 0) {
				return new ValidationResult(0, false, 1, "Please enter a home directory of a JDK.");
			}
			if (!jdkList.detectJdk(value, jdk)) {
				// detectJdk() has already shown its own message, so this result carries none.
				return new ValidationResult(0, false, 0);
			}
			// Deferred to a later event, so the version cell changed by detectJdk() is repainted
			// after this validation returns.
			SwingUtilities.invokeLater(() -> jdkList.refreshRow(this));
			break;
		case JAVADOC_DIRECTORY:
			// Accepts a URL, an empty value, or a directory containing index.html.
			if (!JavaSourceEditor.isUrl(value) && value.length() > 0 && !new File(value, "index.html").exists()) {
				return new ValidationResult(0, false, 1, "Please enter a valid Javadoc directory or URL for this JDK.");
			}
			break;
		default:
			break;
		}
		return ValidationResult.OK;
	}

	@Override
	protected Object getValueFor(JdkColumn column) {
		switch (column) {
		case NAME:
			return jdk.getName();
		case JAVA_HOME:
			return jdk.getUrl();
		case JAVADOC_DIRECTORY:
			return jdk.getTitle();
		case JAVA_VERSION:
			return jdk.getDirectory();
		default:
			throw new RuntimeException(column.toString());
		}
	}

	@Override
	protected void setValueFor(Object value, JdkColumn column) {
		switch (column) {
		case NAME:
			jdk.setName((String) value);
			break;
		case JAVA_HOME:
			jdk.setUrl((String) value);
			break;
		case JAVADOC_DIRECTORY:
			jdk.setTitle((String) value);
			break;
		// JAVA_VERSION reaches the default and throws, so its value only changes through
		// detectJdk().
		default:
			throw new RuntimeException(column.toString());
		}
	}

	@Override
	protected Class<JdkColumn> getEnumClass() {
		return JdkColumn.class;
	}

	public String getVersionString() {
		String version = jdk.getDirectory();
		try {
			// A version whose major part cannot be parsed gives an empty string instead of a URL.
			return DocUrls.urlFor(DesktopEnvironment.parseMajorVersion(version));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public void applyVersion() {
		jdk.setTitle(getVersionString());
	}
}
