/*
 * Gives a named entry a string id that is either supplied or generated from the revision of its id
 * source, and writes and reads that id under "id". Copies and items re-rooted from another project
 * receive a freshly generated id.
 */
package com.install4j.config;

import com.melmedor.config.ConfigChangeHandler;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.NamedEntry;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public abstract class IdentifiedItem extends NamedEntry {
    public static final String ID_KEY = "id";

    private String itemId;
    /**
     * Source of new ids and target of the handleError call after reading; it is transient and
     * replaced on every setRoot.
     */
    private transient ConfigChangeHandler idSource;

    protected IdentifiedItem(VersionedConfig rootConfig, String name) {
        super(rootConfig, name);
        this.idSource = rootConfig;
        generateId();
    }

    protected IdentifiedItem(VersionedConfig rootConfig, String name, String itemId) {
        super(rootConfig, name);
        this.idSource = rootConfig;
        if (itemId != null)
            setId(itemId);
        else
            generateId();
    }

    protected IdentifiedItem(ConfigChangeHandler idSource, String name) {
        // No root config is passed to the base entry here, so ids come from the given handler
        // alone.
        super(null, name);
        this.idSource = idSource;
        generateId();
    }

    @NotNull
    public String getId() {
        return itemId;
    }

    protected void setId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    protected void writeExtra(Element configEle) {
        super.writeExtra(configEle);
        writeString(configEle, ID_KEY, itemId);
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        itemId = readString(element, ID_KEY, itemId);
        idSource.handleError(itemId);
    }

    protected IdentifiedItem copyItem() {
        IdentifiedItem result = (IdentifiedItem) super.clone();
        result.generateId();
        return result;
    }

    protected void generateId() {
        // Example: a source revision of 17 yields the id "17".
        itemId = String.valueOf(idSource.getRevision());
    }

    @Override
    public void setRoot(VersionedConfig root, boolean initializedFromOtherProject) {
        super.setRoot(root, initializedFromOtherProject);
        // The id source must be swapped before generateId so that the new id comes from the new
        // root's revision.
        this.idSource = root;
        if (initializedFromOtherProject) {
            generateId();
        }
    }

    @Override
    protected Object clone() {
        return copyItem();
    }
}
