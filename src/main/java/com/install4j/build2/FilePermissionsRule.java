/*
 * Supplies per-node tree rules: whether a node is included, which Unix mode it gets, and whether
 * it is followed. Modes are octal strings parsed with radix 8, so "755" gives 493 and "644" gives
 * 420.
 */
package com.install4j.build2;

import com.install4j.api.context.OverwriteMode;
import com.install4j.config.files.EntryBase;

import java.util.Set;

public class FilePermissionsRule extends NodeAttributes {

    public static final int EXECUTABLE_PERMISSIONS = parseOctalMode("755");
    public static final int FILE_PERMISSIONS = parseOctalMode("644");
    private TreeNode2 scope;
    private final ComponentIndex overrides;
    private final Set<Integer> excludedModes;

    public static int parseOctalMode(String mode) {
        return Integer.parseInt(mode, 8);
    }

    public FilePermissionsRule(TreeNode2 scope, ComponentIndex overrides, Set<Integer> excludedModes) {
        this.scope = scope;
        this.overrides = overrides;
        this.excludedModes = excludedModes;
    }

    @Override
    public boolean shouldInclude(TreeNode2 node) {
        Set<Integer> effectiveComponentSet = null;
        // Component ids are looked up only when an index exists and the node lies under `scope`.
        // Otherwise the set stays null and only the name rule applies.
        if (overrides != null && node.isDescendantOf(scope)) {
            String nodePath = node.getPath();
            effectiveComponentSet = overrides.getComponentIds(nodePath);
        }
        // The node is excluded when every id in its set is in `excludedModes`. An empty but
        // non-null set is also excluded, because `containsAll` of an empty set is true.
        if (effectiveComponentSet != null && excludedModes.containsAll(effectiveComponentSet)) {
            return false;
        }
        // Names beginning with ".i4j_external_" are excluded regardless of components.
        return !node.getName().startsWith(".i4j_external_");
    }

    @Override
    public int getMode(TreeNode2 node) {
        // everything inside a macOS bundle's executable directory is made executable
        if (node.getPath().replace('\\', '/').contains("/Contents/MacOS/")) {
            return EXECUTABLE_PERMISSIONS;
        }

        int defaultMode = node.isDirectory() ? EXECUTABLE_PERMISSIONS : FILE_PERMISSIONS;
        TreeNode2.NodeData data = node.getData();
        // `NameData` carries the mode as an octal string in its name. `EntryBase` supplies its
        // effective file mode. Anything else gets 755 for directories and 644 for files.
        if (data instanceof TreeNode2.NameData) {
            return parseOctalMode(((TreeNode2.NameData) data).getName());
        } else if (data instanceof EntryBase) {
            return Integer.parseInt(((EntryBase) data).getEffectiveFileMode(), 8);
        } else {
            return defaultMode;
        }
    }

    /**
     * Only file nodes whose `EntryBase` overwrite mode is `NEVER` are followed. Directories and
     * nodes with other data are not.
     */
    @Override
    public boolean shouldFollow(TreeNode2 node) {
        if (node.isFile() && node.getData() instanceof EntryBase) {
            return ((EntryBase) node.getData()).getEffectiveOverwriteMode() == OverwriteMode.NEVER;
        }
        return false;
    }


}
