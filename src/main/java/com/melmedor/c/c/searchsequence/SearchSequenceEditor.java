/*
 * Edits the ordered list of JRE/JDK search sequence entries, opening a SearchSequenceDialog for
 * each entry and drawing each item with a type icon and styled text. accept rejects a second entry
 * of the same TaggedEntry class. Each change fires a CONFIG_MODIFIED property change so that
 * listeners can react. resetToDefault replaces the list with the entries of a freshly built
 * SearchSequence.
 */
package com.melmedor.c.c.searchsequence;

import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.quicksearch.CellRendererBase;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ConfigProvider;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.b.config.TaggedEntry;
import com.melmedor.editors.WizardHost;
import com.melmedor.entry.EntryDialog;
import com.melmedor.entry.EntryScreen;
import com.melmedor.c.wizard.StepListener;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class SearchSequenceEditor extends EntryScreen<ConfigComponent> {

    /**
     * Property name fired by modified. The old and new values are FALSE and TRUE, which always
     * differ, so every call reaches the listeners.
     */
    public static final String CONFIG_MODIFIED = "configModified";

    /**
     * The icons are loaded once per class and shared by all EntryRenderer instances.
     */
    private static final Icon REGISTRY_ICON     = Resources.loadIcon("sse_registry_16.png");
    private static final Icon DIRECTORY_ICON    = Resources.loadIcon("sse_directory_16.png");
    private static final Icon ENVVAR_ICON       = Resources.loadIcon("sse_envvar_16.png");

	private WizardHost project;
	private ConfigProvider options;
	private StepListener sequence;

    public SearchSequenceEditor(Component window, WizardHost project, ConfigProvider options, StepListener sequence) {
        super(window);
		this.project = project;
		this.options = options;
		this.sequence = sequence;
	}

	@Override
	protected EntryDialog createEditor() {
		// getWindow must return a JComponent here, or the cast fails. project, options and
		// sequence are handed over unchanged.
		return new SearchSequenceDialog((JComponent)getWindow(), project, options, sequence);
	}

    @Override
    protected ConfigComponent convert(ConfigComponent c) {
        return c;
    }

	@Override
	protected CellRendererBase createCellRenderer() {
		return new EntryRenderer();
	}

	@Override
	protected boolean accept(ConfigComponent c) {
		// A TaggedEntry type may appear only once, and matching is by exact class, so a subclass
		// does not count as a duplicate.
		if (c instanceof TaggedEntry) {
			// check if it exists
			for (int i = 0, rows = itemCount(); i < rows; i++) {
				// Each existing item is compared in list order. The first one with exactly c's
				// class shows the message and returns false, so super.accept is not reached.
				if (getItems().get(i).getClass() == c.getClass()) {
					Resources.showInfo(SwingUtilities.getAncestorOfClass(Window.class, getWindow()), "This entry can only be contained once in the search sequence.", null, 2);
					return false;
				}
			}
		}
		return super.accept(c);
	}

    @Override
    public void modified() {
		firePropertyChange(CONFIG_MODIFIED, Boolean.FALSE, Boolean.TRUE);
    }

    @Override
    protected String itemNoun(boolean plural) {
        return plural ? "search sequence entries" : "search sequence entry";
    }

    /**
     * Refills the list with the entries that a new search sequence starts with.
     */
    public void resetToDefault() {
        // A new SearchSequence built on the base config supplies the entries. modified then fires
        // so that listeners see the replaced list.
        replaceAll(new SearchSequence(options.getBaseConfig()).getSearchEntries());
        modified();
    }

    public static class EntryRenderer extends QuickSearchCellRenderer {

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            // The cell paints its background only when it is selected; unselected cells let the
            // list show through.
            setOpaque(isSelected);
            Icon icon = UiStyles.blankIcon;
            String title = null;
            String text = null;

            if (value instanceof SearchSequence.RegistrySearch) {
                icon = REGISTRY_ICON;
                title = "Search Windows registry";
                // The registry title checks isParentSet on every render, unlike the label in
                // SearchSequenceType, which is fixed once.
                if (ExeApplication.getInstance().isParentSet()) {
                    title += " and standard locations";
                }
            } else if (value instanceof SearchSequence.DirectorySearch) {
                icon = DIRECTORY_ICON;
                // Raw path, passing false to getLocation; it is escaped below before going into the
                // styled text.
                text = ((SearchSequence.DirectorySearch)value).getLocation(false);
                title = "Directory";
            } else if (value instanceof SearchSequence.EnvVarSearch) {
                icon = ENVVAR_ICON;
                text = ((SearchSequence.EnvVarSearch)value).getName(false);
                title = "Environment variable";
            } 

            setIcon(icon);

            StringBuilder styledText = new StringBuilder();
            // Example: an EnvVarSearch produces "Environment variable {", then the escaped name,
            // then ":bold}", so only the name is bold. A registry entry has no text and shows its
            // title alone.
            if (title != null) {
                styledText.append(title);
                if (text != null) {
                    styledText.append(" {");
                    // Escaping stops characters in a path or name from being read as style markup
                    // by StyledLabelBuilder.
                    styledText.append(StyledLabelUtil.escape(text));
                    styledText.append(":bold");
                    styledText.append("}");
                }
            } else {
                // Values matched by none of the branches above show the words "unknown entry" in
                // red, next to the blank icon.
                styledText.append("{unknown entry:f:(255,0,0)}");
            }

            // The renderer is reused for every cell, so style ranges left from the previous cell
            // are cleared before the new text is set.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, styledText.toString());
        }

    }

}
