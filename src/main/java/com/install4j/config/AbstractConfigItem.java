/*
 * Abstract base for config items that extends CustomIdItem, passing the versioned config and name
 * straight up, and obliges subclasses to manage property change listeners, copy files between two
 * given directories and write a summary.
 */
package com.install4j.config;

import com.melmedor.config.VersionedConfig;
import com.install4j.gui.ProjectFrame;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;

public abstract class AbstractConfigItem extends CustomIdItem {
    public AbstractConfigItem(VersionedConfig config, String name) {
        super(config, name);
    }

    public abstract void addPropertyListener(PropertyChangeListener pcl);
    public abstract void removePropertyListener(PropertyChangeListener pcl);

    public abstract void copyFiles(File installerDir, File tempDir);
    public abstract void writeSummary(PrintWriter writer, ProjectFrame wf);
}
