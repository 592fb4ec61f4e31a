/*
 * An identified item without a name attribute that ties a location to a root and a directory mode.
 * The mode field takes effect only when overrideMode is set; otherwise getEffectiveMode reads the
 * default directory mode from the project's files section. Each setter fires a change event before
 * storing. writeExtra and readExtra handle the four settings after the superclass has handled its
 * own.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.FilesConfig;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.ProjectConfig;

import org.jdom2.Element;

public class MountPoint extends IdentifiedItem {

    public final static String TAG_NAME = "mountPoint";

    public final static String ROOT_TAG = "root";

    public final static String LOCATION_TAG = "location";

    public final static String OVERRIDE_MODE_TAG = "overrideMode";

    public final static String MODE_TAG = "mode";

    private final static String DEFAULT_ROOT = "";

    private final static String DEFAULT_LOCATION = "";

    private final static boolean DEFAULT_OVERRIDE_MODE = false;

    /**
     * A mode string that is used only when overrideMode is true.
     */
    private final static String DEFAULT_MODE = "755";


    private String root = DEFAULT_ROOT;

    private String location = DEFAULT_LOCATION;

    private boolean overrideMode = DEFAULT_OVERRIDE_MODE;

    private String mode = DEFAULT_MODE;

    public MountPoint(VersionedConfig root) {
        super(root, TAG_NAME);
    }

    public MountPoint(VersionedConfig root, String idString) {
        super(root, TAG_NAME, idString);
    }

    /**
     * Returns the root field that setRoot assigns.
     */
    public String getMountPoint() {
        return root;
    }

    public void setRoot(String root) {
        fireStringChange(ROOT_TAG, this.root, root);
        this.root = root;
    }

    public String getLocation(boolean resolve) {
        return resolveInRoot(location, resolve);
    }

    public void setLocation(String location) {
        fireStringChange(LOCATION_TAG, this.location, location);
        this.location = location;
    }

    public boolean isOverrideMode() {
        return overrideMode;
    }

    public void setOverrideMode(boolean overrideMode) {
        fireBooleanChange(OVERRIDE_MODE_TAG, this.overrideMode, overrideMode);
        this.overrideMode = overrideMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        fireStringChange(MODE_TAG, this.mode, mode);
        this.mode = mode;
    }

    public String getEffectiveMode() {
        // Example: with overrideMode false and mode 700, the result is the files section's default
        // mode, not 700.
        return overrideMode ? mode : getSettings().getDefaultDirMode();
    }

    private FilesConfig getSettings() {
        // Requires the root config to be a ProjectConfig; otherwise the cast throws.
        ProjectConfig config = (ProjectConfig) getRoot();
        return config.getComponentsSection();
    }

    @Override
    protected boolean hasNameAttribute() {
        return false;
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        writeStringIfChanged(element, ROOT_TAG, root, DEFAULT_ROOT);
        writePathIfChanged(element, LOCATION_TAG, location, DEFAULT_LOCATION);
        writeBooleanIfChanged(element, OVERRIDE_MODE_TAG, overrideMode, DEFAULT_OVERRIDE_MODE);
        writeStringIfChanged(element, MODE_TAG, mode, DEFAULT_MODE);
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        // Each read passes the current value as the fallback, so missing attributes keep the
        // defaults set at construction.
        root = readString(element, ROOT_TAG, root);
        location = readPath(element, LOCATION_TAG, location);
        overrideMode = readBoolean(element, OVERRIDE_MODE_TAG, overrideMode);
        mode = readString(element, MODE_TAG, mode);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MountPoint)) return false;
        MountPoint other = (MountPoint) o;
        // Equality ignores ids and modes: two mount points with the same location and root are
        // equal.
        return other.location.equals(location) &&
                other.root.equals(root);
    }
}
