/*
 * Holds one installation type as a serializable bean: its ids, a name and description, display
 * flags, and a selection type with a list of component ids. getDisplayedId chooses which id to
 * show, and toString yields the name.
 */
package com.install4j.runtime.beans.screens.installationtype;

import java.util.ArrayList;
import java.util.List;

/**
 * An installation type of the installation type screen: a named selection of installation
 * components.
 */
public class InstallationTypeConfig implements java.io.Serializable {

    private String id = "";
    /**
     * An empty value means there is no customized id, and getDisplayedId then falls back to id.
     */
    private String customizedId = "";
    private String name = "";
    private String description = "";
    private boolean displayDescription;
    private boolean hideHelpButton;
    private boolean userCanCustomize;
    private ComponentsSelectionType componentsSelectionType = ComponentsSelectionType.DEFAULT;
    private List<String> selectedComponentIds = new ArrayList<>();

    /**
     * The customized id if there is one, otherwise the id.
     */
    public String getDisplayedId() {
        // An empty customized id counts as absent. With id "a" and customizedId "", this returns
        // "a"; with customizedId "b" it returns "b". customizedId must not be null, because
        // isEmpty is called on it.
        return customizedId.isEmpty() ? id : customizedId;
    }

    @Override
    public String toString() {
        // Returns the display name, so string conversion shows the name rather than an id.
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomizedId() {
        return customizedId;
    }

    public void setCustomizedId(String customizedId) {
        this.customizedId = customizedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(boolean displayDescription) {
        this.displayDescription = displayDescription;
    }

    public boolean isHideHelpButton() {
        return hideHelpButton;
    }

    public void setHideHelpButton(boolean hideHelpButton) {
        this.hideHelpButton = hideHelpButton;
    }

    public boolean isUserCanCustomize() {
        return userCanCustomize;
    }

    public void setUserCanCustomize(boolean userCanCustomize) {
        this.userCanCustomize = userCanCustomize;
    }

    public ComponentsSelectionType getComponentsSelectionType() {
        return componentsSelectionType;
    }

    public void setComponentsSelectionType(ComponentsSelectionType componentsSelectionType) {
        this.componentsSelectionType = componentsSelectionType;
    }

    public List<String> getSelectedComponentIds() {
        // Returns the stored list itself, not a copy, so a caller's changes alter this
        // configuration directly.
        return selectedComponentIds;
    }

    public void setSelectedComponentIds(List<String> selectedComponentIds) {
        // Keeps the passed list as given, so later changes to that list show through the getter.
        this.selectedComponentIds = selectedComponentIds;
    }
}
