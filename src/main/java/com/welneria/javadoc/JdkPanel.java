/*
 * JDK panel whose default mode is JDK. One other mode radio, runtime JRE or automatic if a
 * subclass enables it, sits above the JDK row, and the given label is appended to the panel's info
 * text.
 */
package com.welneria.javadoc;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.settings.JavadocEntry;
import com.welneria.settings.JdkMode;
import com.welneria.codeeditor.editor.settings.ModeSelector;
import com.welneria.settings.SettingsHolder;
import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.ModifiedListener;

import java.awt.Window;

import org.jetbrains.annotations.Nls;

public class JdkPanel<C extends JavadocEntry> extends AbstractJdkPanel<C, JdkMode> {
	private @Localized String label;
	
	public JdkPanel(Window owner, SettingsHolder<C> settings, ModeSelector<JdkMode> selection, ModifiedListener changeNotifier, @Localized String name, String index, @Localized String helpText) {
		// Initialization is deferred until label is set, because layout reads it through
		// getInfoLabel().
		super(owner, settings, selection, changeNotifier, index, helpText, false);
		label = name;
		initialize();
	}
	
	protected JdkMode getJdkMode() {
	    return JdkMode.JDK;
    }

	@Override
	protected Class<JdkMode> getEnumClass() {
		return JdkMode.class;
	}

	@Override
	protected String getLayoutConstraints() {
		return "[nogrid]";
	}

	@Override
	protected JdkMode getDefaultSelection() {
		return getJdkMode();
	}

	/**
	 * Whether the automatic mode is offered instead of the runtime JRE mode.
	 */
	protected boolean isAutoSelectable() {
		return false;
	}

	@Override
	protected void addRows() {
		// The row spans the columns, so the single radio sits above the three-column JDK row.
		getModeCombo().addToPanelWithConstraint(this, isAutoSelectable() ? JdkMode.AUTO : JdkMode.RUNTIME_JRE, "spanx|");
	}

	@Override
	protected @Localized @Nls String getInfoLabel() {
		return buildInfoLabel();
	}
	
	private @Localized String buildInfoLabel() {
		return EditorMessages.message("jdk.config.info.label")+" "+label;
	}
}
