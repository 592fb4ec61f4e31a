/*
 * Describes a single tab of a tabbed pane. It is a layout group that arranges its components
 * vertically from the northwest corner with a spacing of 5, and it adds a tab title, icon, tooltip
 * and activation script. It has the same layout values as VerticalFormComponentGroup, but its
 * group type is SINGLE_TAB instead of VERTICAL.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.GroupType;

/**
 * A single tab of a tabbed pane group.
 */
public class TabGroup extends LayoutManagerGroup {

    /**
     * Empty by default, as is tooltipText; iconFile is null until set.
     */
    private String title = "";
    private ExternalFile iconFile;
    private String tooltipText = "";
    /**
     * Null until set; only stored and returned here.
     */
    private ScriptProperty activationScript;

    @Override
    protected int getDefaultCellSpacing() {
        // A constant, because the base class reads it during construction, before this class's
        // fields exist.
        return 5;
    }

    @Override
    public Anchor getDefaultAnchor() {
        return Anchor.NORTHWEST;
    }

    @Override
    public GroupType getGroupType() {
        // SINGLE_TAB marks this group as one tab, as opposed to the TABBED_PANE type of the
        // enclosing pane.
        return GroupType.SINGLE_TAB;
    }

    @Override
    public GroupOrientation getGroupOrientation() {
        return GroupOrientation.VERTICAL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExternalFile getIconFile() {
        return iconFile;
    }

    public void setIconFile(ExternalFile iconFile) {
        this.iconFile = iconFile;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public ScriptProperty getActivationScript() {
        return activationScript;
    }

    public void setActivationScript(ScriptProperty activationScript) {
        this.activationScript = activationScript;
    }
}
