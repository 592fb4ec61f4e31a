/*
 * Defines the four columns of the JDK table. The first three are string columns whose editor
 * contexts select the editors registered by JdkListPanel, while the version column sets no type or
 * context.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum JdkColumn implements Column {
	/**
	 * Ordinals are used as column indices, for example NAME when editing starts and JAVA_VERSION
	 * when a row is refreshed, so reordering the constants changes which cell those calls address.
	 */
	NAME(new ColumnSpec().setTitle(SwingMessages.getMessage("name.column")).setWidth(60).setType(String.class)
	        .setEditorContext(JdkListPanel.PLAIN_STRING_CONTEXT).setNeedsRepaint(true)),
	JAVA_HOME(new ColumnSpec().setTitle(EditorMessages.message("jdk.java.home.column")).setWidth(200).setType(String.class)
	        .setEditorContext(JdkHomeEditor.JDK_HOME_CONTEXT).setNeedsRepaint(true)),
	JAVADOC_DIRECTORY(new ColumnSpec().setTitle(EditorMessages.message("jdk.javadoc.directory.column")).setWidth(200)
	        .setType(String.class).setEditorContext(JavadocEditor.JAVADOC_CONTEXT).setNeedsRepaint(true)),
	JAVA_VERSION(new ColumnSpec().setTitle(EditorMessages.message("jdk.java.version.column")).setWidth(80));

	private final ColumnSpec spec;

	private JdkColumn(ColumnSpec spec) {
		this.spec = spec;
	}

	@Override
	public ColumnSpec getSpec() {
		return spec;
	}

	@Override
	public String toString() {
		return spec.getTitle();
	}
}
