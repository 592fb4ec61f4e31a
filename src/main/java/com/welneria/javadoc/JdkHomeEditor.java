/*
 * Path cell editor for the JDK home column, whose chooser uses the JDK home directory title.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.EditorMessages;
import com.jidesoft.grid.EditorContext;

public class JdkHomeEditor extends AbstractJdkPathEditor {

	public static final EditorContext JDK_HOME_CONTEXT = new EditorContext("jdkHome");

	@Override
	protected String getChooserTitle() {
		return EditorMessages.message("choose.jdk.home.dir.title");
	}
}
