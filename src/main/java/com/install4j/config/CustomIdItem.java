/*
 * Adds an optional customized id on top of the generated id and persists it under "customizedId"
 * alongside the base item's data. Copies, clones and items re-rooted from another project start
 * with an empty customized id. Ids can be qualified with the owning project's short name when that
 * project differs from the one asking.
 */
package com.install4j.config;

import com.melmedor.config.ConfigChangeHandler;
import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

public class CustomIdItem extends IdentifiedItem {
    private static final String CUSTOMIZED_ID_KEY = "customizedId";
    private static final String EMPTY_CUSTOM_ID = "";
    private String customizedId = EMPTY_CUSTOM_ID;

    public CustomIdItem(VersionedConfig root, String name) {
        super(root, name);
    }

    public CustomIdItem(VersionedConfig root, String name, String id) {
        super(root, name, id);
    }

    public CustomIdItem(ConfigChangeHandler idSource, String name) {
        super(idSource, name);
    }

    public String getCustomizedId() {
        return customizedId;
    }

    public String getDisplayedId() {
        // Falls back to the generated id while no customized id is set.
        return customizedId.isEmpty() ? getId() : customizedId;
    }

    public void setCustomizedId(String customizedId) {
        // The change event fires before the field is assigned, so listeners reading
        // getCustomizedId during it still see the old value.
        fireStringChange(CUSTOMIZED_ID_KEY, this.customizedId, customizedId);
        this.customizedId = customizedId;
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        customizedId = readString(element, CUSTOMIZED_ID_KEY, customizedId);
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        writeStringIfChanged(element, CUSTOMIZED_ID_KEY, customizedId, EMPTY_CUSTOM_ID);
    }

    protected CustomIdItem cloneWithoutCustomizedId() {
        // super.copyItem clones through the base entry and gives the copy a fresh generated id, so
        // only the customized id needs resetting here.
        CustomIdItem result = (CustomIdItem) super.copyItem();
        result.customizedId = EMPTY_CUSTOM_ID;
        return result;
    }

    public String getQualifiedCustomizedId(ProjectConfig rootConfig) {
        return qualifyId(rootConfig, customizedId);
    }

    public String getQualifiedId(ProjectConfig rootConfig) {
        return qualifyId(rootConfig, getId());
    }

    // Ids of items from another project are prefixed with that project's name
    private String qualifyId(ProjectConfig rootConfig, String actualId) {
        String prefix = "";
        // Example: an item whose root is another project with short name "lib" and id "42"
        // qualifies to "lib:42", while an item of rootConfig itself stays "42".
        if (getRoot() instanceof ProjectConfig && getRoot() != rootConfig)
            prefix = ((ProjectConfig) getRoot()).getApplicationsSection().getShortName(true) + ":";
        return prefix + actualId;
    }

    @Override
    public void setRoot(VersionedConfig root, boolean initializedFromOtherProject) {
        super.setRoot(root, initializedFromOtherProject);
        // The base setRoot has already generated a new id; clearing through the setter also fires
        // a change event.
        if (initializedFromOtherProject) {
            setCustomizedId(EMPTY_CUSTOM_ID);
        }
    }

    @Override
    protected IdentifiedItem copyItem() {
        return cloneWithoutCustomizedId();
    }

    @Override
    protected Object clone() {
        return cloneWithoutCustomizedId();
    }
}
