/*
 * An identified item with no name attribute that pairs a location path with the id of a fileset,
 * both empty by default. ExcludePattern.describe looks these up to turn external-root locations
 * into readable paths.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.IdentifiedItem;

import org.jdom2.Element;

public class InstallationRootEntry extends IdentifiedItem {

    public final static String TAG_NAME = "root";

    public final static String LOCATION_TAG = "location";

    public final static String FILESET_TAG = "fileset";

    private final static String DEFAULT_FILESET = "";

    private final static String DEFAULT_LOCATION = "";

    private String location = DEFAULT_LOCATION;

    private String fileset = DEFAULT_FILESET;

    public InstallationRootEntry(VersionedConfig root) {
        super(root, TAG_NAME);
    }

    public InstallationRootEntry(VersionedConfig root, String idString) {
        super(root, TAG_NAME, idString);
    }

    /**
     * An empty id means the root is not tied to a fileset, and describe then adds no fileset name.
     */
    public String getFileSetId() {
        return fileset;
    }

    public void setFileSetId(String fileset) {
        this.fileset = fileset;
    }

    public String getLocation(boolean resolve) {
        return resolveInRoot(location, resolve);
    }

    public void setLocation(String location) {
        fireStringChange(LOCATION_TAG, this.location, location);
        this.location = location;
    }

    @Override
    protected boolean hasNameAttribute() {
        return false;
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        // The fileset id goes through the same path write and read helpers as the location.
        writePathIfChanged(element, FILESET_TAG, fileset, DEFAULT_FILESET);
        writePathIfChanged(element, LOCATION_TAG, location, DEFAULT_LOCATION);
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        fileset = readPath(element, FILESET_TAG, fileset);
        location = readPath(element, LOCATION_TAG, location);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the location and the fileset id, so two roots with different ids but
        // the same values are equal.
        if (!(o instanceof InstallationRootEntry)) return false;
        InstallationRootEntry other = (InstallationRootEntry) o;
        return other.getLocation(false).equals(location) &&
                other.getFileSetId().equals(fileset);
    }
}
