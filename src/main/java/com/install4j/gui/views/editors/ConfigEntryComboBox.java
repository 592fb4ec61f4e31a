/*
 * Combo box base that lists configured items as ConfigEntry values, with a null first entry as the
 * placeholder. The items come from the current project and from each enabled, resolved merged
 * project. reload() rebuilds the list by calling the subclass's addEntries() once for the main
 * project and once per merged project. Each addEntry() call preselects the entry whose combined ID
 * matches the given string. The renderer draws styled text in the list and plain text in the
 * closed box.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.GenericComboBox;
import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.ProjectFrame;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ConfigEntryComboBox extends GenericComboBox<ConfigEntry> {
    /**
     * Last string passed to reload(), which also passes it on as the ID to preselect.
     */
    private String filter = "";
    private ProjectFrame parentFrame;


    protected ConfigEntryComboBox(ProjectFrame parentFrame) {
        this.parentFrame = parentFrame;
        setRenderer(new StyledListCellRenderer() {
            @Override
            protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
                // Null is the placeholder item that reload() adds first.
                if (value == null) {
                    setText("[Select one]");
                } else if (value instanceof ConfigEntry) {
                    ConfigEntry entry = (ConfigEntry) value;
                    clearStyleRanges();
                    final String configText = value.toString();
                    // A negative index means the closed box itself, where the style markup is
                    // stripped to plain text.
                    if (index < 0) {
                        setText(StyledLabelUtil.toPlainText(configText));
                    } else {
                        StyledLabelBuilder.setStyledText(this, configText);
                    }
                    setIcon(ConfigEntryComboBox.this.getIcon(entry));
                }
            }
        });
    }

    /**
     * Subclasses choose the icon; the base returns null, so entries get no icon.
     */
    protected Icon getIcon(ConfigEntry configEntry) {
        return null;
    }

    protected abstract void addEntries(String selectedId, ProjectConfig projectConfig, @Nullable MergedProject mergedProject);

    public ConfigEntry getSelectedEntry() {
        return (ConfigEntry) getSelectedItem();
    }

    @NotNull
    public String getSelectedId() {
        ConfigEntry entry = getSelectedEntry();
        // Returns an empty string, never null, when the placeholder is selected or nothing is
        // selected.
        return entry != null ? entry.getId() : "";
    }

    public String getFilter() {
        return filter;
    }

    public void reload(String filter) {
        this.filter = filter;
        removeAllItems();
        // The items are cleared and the selection is reset before repopulating, so nothing stays
        // selected unless a new entry matches.
        setSelectedItem(null);
        addItem(null);
        ProjectConfig projectConfig = parentFrame.initWindow();
        addEntries(filter, projectConfig, null);
        for (MergedProject mergedProject : projectConfig.getApplicationsSection().getMergedProjects().getProjects()) {
            if (mergedProject.isEnabled() && mergedProject.isResolved()) {
                // A merged project that fails to load is skipped after its stack trace is printed;
                // the remaining merged projects are still added.
                try {
                    addEntries(filter, projectConfig.loadReferencedProject(mergedProject), mergedProject);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    protected void addEntry(IdentifiedItem configObject, MergedProject mergedProject, String selectedId) {
        ConfigEntry entry = new ConfigEntry(configObject, mergedProject);
        addItem(entry);
        if (selectedId.equals(entry.getId())) {
            setSelectedItem(entry);
        }
    }
}
