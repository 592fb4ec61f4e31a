/*
 * Assigns every entry of the build's file tree a set of integer component ids and sums file sizes
 * per distinct id set. identifyComponents must run first: it walks the tree depth first from the
 * root, maps each path through the path mappings, matches it against each component's include
 * filters, and stores the result. It also merges each entry's ids into all its ancestors. After
 * the walk, getComponentIds, getSize and getComponentSets read the shared maps, and
 * getUnselectedSize adds up the buckets that an installer's excluded-component list does not fully
 * cover.
 */
package com.install4j.build2;

import com.install4j.build.InstallerBuilder;
import com.install4j.config.FilesConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.config.component.ComponentNode;
import com.install4j.config.files.ExcludePattern;
import com.install4j.config.files.FileSetDescription;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.macbundle.BundlerBase;
import com.melmedor.launcher.BuildException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentIndex {

    private ProjectConfig config;
    private InstallerBuilder context;
    private Map<String, String> pathMappings;
    private Set<String> fileNames;

    private static class ComponentSize {
        long bytes = 0;
    }

    /**
     * Keyed by an exact id set; the value is the total bytes of non-directory entries whose ids
     * equal that set, so a file in components 1 and 2 counts only in the {1,2} bucket.
     */
    private Map<Set<Integer>, ComponentSize> sizesByComponents = new HashMap<Set<Integer>, ComponentSize>();
    /**
     * Keyed by the path after mapping; directory values grow as their descendants' ids are merged
     * in.
     */
    private Map<String, Set<Integer>> componentIdsByPath = new HashMap<String, Set<Integer>>();
    /**
     * Records unmapped to mapped path for each path that a mapping rewrote, so propagateComponents
     * can find an ancestor's key from the ancestor's unmapped tree path.
     */
    private Map<String, String> resolvedPaths = new HashMap<String, String>();
    /**
     * Holds the default launcher, created lazily on the first findComponentIds call and reused
     * after that.
     */
    private LauncherConfig projectConfig;

    public ComponentIndex(InstallerBuilder builder, Collection<String> fileNames, Map<String, String> pathMappings) {
        this.config = builder.getContext().getProjectConfig();
        this.context = builder;
        this.pathMappings = pathMappings;
        this.fileNames = new HashSet<String>(fileNames);
        // Seeds a zero-byte {0} bucket, so getComponentSets contains {0} even when no file lands
        // there.
        Set<Integer> s = new HashSet<Integer>();
        s.add(0);
        sizesByComponents.put(s, new ComponentSize());
    }

    public Set<Set<Integer>> getComponentSets() {
        return sizesByComponents.keySet();
    }

    public long getSize(Set<Integer> componentIds) {
        // The set must be one returned by getComponentSets; for an unknown set, get returns null
        // and reading bytes throws.
        return sizesByComponents.get(componentIds).bytes;
    }

    public long getUnselectedSize(AbstractInstallerConfig installer) {
        long bytes = 0;
        // Adds a bucket only when isIncludedIn is false, meaning at least one of its ids is
        // missing from the installer's excluded list.
        for (Map.Entry<Set<Integer>, ComponentSize> sizeByComponent : sizesByComponents.entrySet()) {
            if (!isIncludedIn(sizeByComponent.getKey(), installer)) {
                bytes += sizeByComponent.getValue().bytes;
            }
        }
        return bytes;
    }

    public Set<Integer> getComponentIds(String path) {
        // The raw path is mapped first because keys were stored after mapping; an unwalked path
        // yields null.
        return componentIdsByPath.get(applyPathMapping(path));
    }

    private Set<Integer> findComponentIds(String path, TreeNode2 entry) throws IOException {
        Set<Integer> componentIds = new HashSet<Integer>(8);
        // Example: "bin\\app.i4jlnk" becomes "bin/app", so a link marker file is matched like the
        // file it stands for.
        path = FileCopier.stripSuffix(path.replace('\\', '/'), ".i4jlnk");
        if (path.startsWith(".install4j")) {
            componentIds.add(0);
        }
        if (projectConfig == null) {
            projectConfig = context.createDefaultLauncher();
        }
        LauncherConfig launcher = projectConfig;
        if (launcher != null) {
            String baseName = launcher.getSettings().getLauncherSettings().getName(true);
            // With base name "app", id 0 goes to "app", "app.exe" and anything starting with
            // "app.app".
            if (baseName != null && baseName.length() > 0 && (path.equals(baseName) || path.equals(baseName + ".exe") || path.startsWith(baseName + ".app"))) {
                componentIds.add(0);
            }
        }

        List<ComponentNode> includedEntries = this.config.getComponentsSection().getIncludedEntries();
        // With no included components, every entry falls into component 0. Otherwise the filters
        // run only when neither check above already assigned id 0.
        if (includedEntries.size() == 0) {
            componentIds.add(0);
        } else if (componentIds.size() == 0) {
            for (ComponentNode componentNode : includedEntries) {
                // Component ids must be decimal strings; a non-numeric id throws
                // NumberFormatException.
                int id = Integer.parseInt(componentNode.getId());
                if (matchesFilter(path, componentNode.getIncludes())) {
                    componentIds.add(id);
                }
            }
            // No warning for external-root-only paths or for directories with children, because a
            // directory gets ids through its children during propagation.
            if (componentIds.size() == 0 && !FileCollector.isExternalRootOnly(path) && (!entry.isDirectory() || entry.getChildren().size() <= 0)) {
                context.getLogger().warning("\"" + context.getRegistry().toDisplayPath(path) + "\" is not included in any installation component.",
                        "fileNotIncludedInAnyComponent");
            }
        }
        return componentIds;
    }

    private boolean matchesFilter(String fileName, FileSetDescription description) {
        // Each pattern is expanded against the root entry and normalized to forward slashes. The
        // path then matches if it falls in a file set, equals the pattern or lies beneath it.
        if (description.isAll()) return true;
        for (ExcludePattern pattern : description.getEntries()) {
            String filterName = pattern.expandWildcard(context.getRootEntry()).replace('\\', '/');
            if (pattern.getFileType().isLaunchable()) {
                // A .vmoptions file that is in the known file names matches through its base name.
                // Example: filter "bin/app" matches "bin/app.vmoptions" because the base name
                // "bin/app" passes matchesPath.
                if (fileNames.contains(fileName) && fileName.endsWith(".vmoptions")) {
                    String baseName = fileName.substring(0, fileName.length() - ".vmoptions".length());
                    if (matchesFileSet(filterName, baseName, config.getComponentsSection()) || matchesPath(filterName, baseName)) {
                        return true;
                    }
                }
                // Launchable filters are normalized by the builder before the ordinary checks,
                // which compare against the normalized name.
                filterName = context.normalizeName(filterName);
            }
            if (matchesFileSet(filterName, fileName, config.getComponentsSection())) {
                return true;
            }
            if (matchesPath(filterName, fileName)) {
                return true;
            }
            if (context instanceof BundlerBase && pattern.getFileType().isLaunchable()) {
                // check also against .app folder
                if (matchesPath(filterName + ".app", fileName)) {
                    return true;
                }
                // check also against .command file
                if (matchesPath(filterName + ".command", fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String applyPathMapping(String path) {
        // The first mapping whose old root prefixes the path wins. Example: "a/" to "b/" turns
        // "a/x" into "b/x". With overlapping prefixes, HashMap iteration order decides which
        // mapping applies.
        for (Map.Entry<String, String> mapping : pathMappings.entrySet()) {
            String oldRootPath = mapping.getKey();
            String newRootPath = mapping.getValue();
            if (path.startsWith(oldRootPath)) {
                String newPath = newRootPath + path.substring(oldRootPath.length());
                resolvedPaths.put(path, newPath);
                return newPath;
            }
        }
        return path;
    }

    public boolean matchesFileSet(String filterName, String fileName, FilesConfig filesConfig) {
        // Only filters of the form ".i4j_fileset_<id>" are file-set filters. The rest of the
        // filter must equal the id of the external file set that holds the file.
        if (!filterName.startsWith(".i4j_fileset_")) return false;
        filterName = filterName.substring(".i4j_fileset_".length());
        String curExternalId;
        if (fileName.startsWith(".i4j_external_")) {
            int idx = fileName.indexOf('/');
            // Example: ".i4j_external_foo/bar/x.jar" yields the name "foo". If normalizePath
            // returns null, the id comes from the registry's merged file set with that name.
            String name = fileName.substring(".i4j_external_".length(), idx == -1 ? fileName.length() : idx);
            curExternalId = filesConfig.normalizePath(name);
            if (curExternalId == null) {
                curExternalId = context.getRegistry().findMergedFileSetById(name).getFileSetId();
            }
        } else {
            // A non-external file gets the empty id, so it matches only a filter with nothing
            // after the prefix.
            curExternalId = "";
        }
        return curExternalId.equals(filterName);
    }

    protected static boolean matchesPath(String filterName, String fileName) {
        // Because && binds tighter than ||, "." matches every path not starting with ".i4j_".
        // Example: "lib" matches "lib" and "lib/a.jar" but not "library".
        return filterName.equals(fileName) || fileName.startsWith(filterName + "/") || filterName.equals(".") && !fileName.startsWith(".i4j_");
    }

    private void walkEntries(TreeNode2 entry) throws IOException, BuildException {
        for (TreeNode2 childEntry : entry.getChildren()) {
            String path = applyPathMapping(childEntry.getPath());

            Set<Integer> componentIds = findComponentIds(path, childEntry);
            // The directory's own entry is stored before its children are walked, so
            // propagateComponents always finds every ancestor's set.
            componentIdsByPath.put(path, componentIds);

            if (componentIds.size() > 0) {
                // update size
                ComponentSize size = sizesByComponents.get(componentIds);
                if (size == null) {
                    size = new ComponentSize();
                    // A copy becomes the key because propagateComponents later calls addAll on the
                    // stored set; a mutated key would corrupt the HashMap.
                    sizesByComponents.put(new HashSet<Integer>(componentIds), size);
                }
                if (!childEntry.isDirectory()) {
                    size.bytes += childEntry.getSize();
                }
                // update all parents
                propagateComponents(childEntry, componentIds);
            }

            if (childEntry.isDirectory()) {
                walkEntries(childEntry);
            }
        }
    }

    private void propagateComponents(TreeNode2 entry, Set<Integer> componentIds) {
        TreeNode2 parent = entry.getParent();
        // Stops below the root, so the root entry itself never gets an id set.
        while (parent != null && parent.getParent() != null) {
            String path = parent.getPath();
            String resolvedPath = resolvedPaths.get(path);
            if (resolvedPath != null) {
                path = resolvedPath;
            }
            componentIdsByPath.get(path).addAll(componentIds);
            parent = parent.getParent();
        }
    }

    public void identifyComponents() throws IOException, BuildException {
        context.getLogger().info("Identifying components");
        walkEntries(context.getRootEntry());
    }

    /**
     * Returns false as soon as an id is not in the installer's excluded list, and true when every
     * id is excluded or the set is empty. Example: {1,2} with exclusions [1,2] gives true; with
     * [2] it gives false. Excluded entries must parse as integers.
     */
    public static boolean isIncludedIn(Set<Integer> componentIds, AbstractInstallerConfig installer) {
        Set<Integer> excludedComponentIds = new HashSet<Integer>();
        for (String comp : installer.getExcludedComponents()) {
            excludedComponentIds.add(Integer.parseInt(comp));
        }
        for (Integer componentId : componentIds) {
            if (!excludedComponentIds.contains(componentId)) {
                return false;
            }
        }
        return true;
    }
}
