/*
 * Tree node that stands for a launcher in the program group tree. The node label is the last path
 * segment of the launcher's menu label. The launcher reference is transient. Serialization instead
 * writes the launcher id and label after the default fields. readObject stores these values, and
 * applyConfig later looks the launcher up again by id in the project. Until applyConfig runs after
 * deserialization, getName falls back on the saved label.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.tree2.NamedNode;
import com.install4j.gui.views.tree2.NamedTreeNode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileNode extends NamedTreeNode implements NamedNode {
    private transient LauncherConfig config;

    private transient String configId;
    private transient String savedPath;

    /**
     * The menu name wins; an empty menu name falls back to the launcher name.
     */
    public static String labelOf(LauncherConfig c) {
        String result = c.getMenuName(false);
        if (result.length() == 0) result = c.getName(false);
        return result;
    }

    public FileNode(LauncherConfig c) {
        super(c.getName(false));
        config = c;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // Renaming the node also renames the launcher, so config must already be set.
        config.setName(userObject.toString());
    }

    public LauncherConfig getConfig() {
        return config;
    }

    @Override
    public String getName() {
        // A null config means the node was deserialized and applyConfig has not run yet.
        String savedPath = config == null ? this.savedPath : labelOf(config);

        // Both separators are accepted: "Tools/My App" or "Tools\\My App" give "My App", and a
        // label without one is returned whole.
        int idx = Math.max(savedPath.lastIndexOf('\\'), savedPath.lastIndexOf('/'));
        String name;
        if (idx > -1) name = savedPath.substring(idx + 1);
        else name = savedPath;
        return name;
    }

    @Override
    public void setName(String name) {
        setUserObject(name);
    }

    @Override
    public void applyConfig(ProjectConfig projectConfig, boolean ok) {
        super.applyConfig(projectConfig, ok);

        // resolve the launcher by the id that was read during deserialization
        config = projectConfig.getActionsSection().findLauncher(configId);
        // If the id no longer matches a launcher, a fresh launcher config is used, so getConfig
        // does not return null after this.
        if (config == null) config = new LauncherConfig(projectConfig);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The id and label must be written in the same order readObject reads them back.
        out.writeUTF(config.getId());
        out.writeUTF(labelOf(config));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        configId = in.readUTF();
        savedPath = in.readUTF();
    }
}
