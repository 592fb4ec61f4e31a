/*
 * Keeps the program group tree in sync with the panel's settings. rebuild clears the root, adds a
 * FileNode for each launcher not excluded from the menu when launcher links are enabled, and adds
 * nodes for the stored entries. All nodes are placed under nodes obtained from findNode. The
 * reverse direction is prepareNewNode. It walks the tree and writes each node's path back, as
 * entry names, as launcher menu names, or as folder entries for empty folders, and stores the
 * resulting list in the settings.
 */
package com.install4j.gui.views.installer.beaninfos.customizer.programgroup;

import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.tree2.BaseTreeNode;
import com.install4j.gui.views.tree2.DefinitionTreeModel;
import com.install4j.gui.views.tree2.NamedTreeNode2;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ProgramGroupTreeModel extends DefinitionTreeModel {

    private ProgramGroupTreeView editor;

    public ProgramGroupTreeModel(ProgramGroupTreeView editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public void rebuild() {
        // Clearing first keeps repeated rebuilds from duplicating nodes.
        getRootNode().removeAllChildren();

        ProgramGroupPanel settings = getSettings();
        if (settings.isAddLauncherLinks()) {
            addFileNodes(editor.getFrame().initWindow().getActionsSection().getItems());
        }
        addEntries(settings.getProgramGroupEntries());

        nodeStructureChanged(root);
        expandAll();
    }

    private void addEntries(List<ProgramGroupEntryConfig> entries) {
        for (ProgramGroupEntryConfig e : entries) {
            String name = e.getName();
            boolean isFolder = e instanceof FolderEntry;
            BaseTreeNode node = findNode(name, isFolder);
            // Folder entries only make sure their node exists and add no child, which keeps empty
            // folders alive across rebuilds.
            if (!isFolder) {
                node.add(new ProgramGroupEntryNode(e));
            }
        }
    }

    private void addFileNodes(List<LauncherConfig> launchers) {
        for (LauncherConfig l : launchers) {
            if (!l.isExcludeFromMenu()) {
                BaseTreeNode parent = findNode(FileNode.labelOf(l), false);
                parent.add(new FileNode(l));
            }
        }
    }

    @Override
    public void prepareNewNode() {
        List<ProgramGroupEntryConfig> entries = collectEntries();
        getSettings().setProgramGroupEntries(entries);
    }

    private List<ProgramGroupEntryConfig> collectEntries() {
        List<ProgramGroupEntryConfig> entries = new ArrayList<ProgramGroupEntryConfig>();
        // The walk visits every node; only entry nodes and empty folders produce list items, and
        // launcher nodes change their launcher instead.
        Enumeration nodes = getRootNode().depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            BaseTreeNode node = (BaseTreeNode) nodes.nextElement();
            if (node instanceof ProgramGroupEntryNode) {
                ProgramGroupEntryNode node2 = (ProgramGroupEntryNode) node;
                ProgramGroupEntryConfig entry = node2.getConfig();
                // The stored name is rebuilt from the tree path, so moving a node renames it:
                // "Guide" under Tools/Docs becomes "Tools/Docs/Guide".
                entry.setName(pathPrefix(node) + entry.getSimpleName());
                entries.add(entry);
            } else if (node instanceof FileNode) {
                FileNode fileNode = (FileNode) node;
                LauncherConfig launcherConfig = fileNode.getConfig();
                String newName = pathPrefix(node) + fileNode.getName();

                // The menu name is set only when the path differs from the current label, so an
                // unmoved launcher keeps an unset menu name and its plain name.
                if (!FileNode.labelOf(launcherConfig).equals(newName)) {
                    launcherConfig.setMenuName(newName);
                }
            } else if (node instanceof NamedTreeNode2) {
                NamedTreeNode2 node2 = (NamedTreeNode2) node;
                // empty folders are kept as folder entries
                if (node.getChildCount() == 0 && node != root) {
                    FolderEntry folderEntry = new FolderEntry();
                    // The trailing "/" marks the name as a folder, for example "Tools/Empty/".
                    folderEntry.setName(pathPrefix(node) + node2.getName() + "/");
                    entries.add(folderEntry);
                }
            }
        }
        return entries;
    }

    private String pathPrefix(BaseTreeNode node) {
        StringBuilder buf = new StringBuilder();
        TreeNode[] path = node.getPath();
        // Index 0 is the root and the last element is the node itself, so only the folders between
        // them form the prefix.
        for (int i = 1; i < path.length - 1; i++) {
            TreeNode treeNode = path[i];
            buf.append(treeNode.toString());
            buf.append('/');
        }
        return buf.toString();
    }

    @Override
    protected String getNodeName(Object type) {
        if (type instanceof ProgramGroupEntryConfig) return "New Entry";
        else {
            return "New Folder";
        }
    }

    @Override
    protected BaseTreeNode createNode(String name, Object type) {
        // An entry config makes an entry node; any other type makes a plain folder node.
        if (type instanceof ProgramGroupEntryConfig) {
            ProgramGroupEntryConfig entry = (ProgramGroupEntryConfig) type;
            return new ProgramGroupEntryNode(entry);
        } else {
            return new NamedTreeNode2(name);
        }
    }

    private ProgramGroupPanel getSettings() {
        return editor.getPanel();
    }

    /**
     * Marker type: it lets folder-only records travel in the same entry list as real entries.
     */
    private class FolderEntry extends ProgramGroupEntryConfig {
    }
}
