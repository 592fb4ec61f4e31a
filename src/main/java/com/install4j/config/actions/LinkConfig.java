/*
 * Represents a screen or group entry that refers by ID to a config held elsewhere, either in this
 * project or in a merged project named by mergedProjectId. Only the two IDs are persisted, and the
 * target is looked up lazily in the styles section of the target project and then cached. Editor
 * models, the displayed ID and filtered searches are forwarded to the target, and a lookup failure
 * is printed once per distinct message. When Java serialization runs inside a merged project, the
 * target itself is written in place of the link.
 */
package com.install4j.config.actions;

import com.melmedor.config.VersionedConfig;
import com.install4j.api.beans.Bean;
import com.install4j.config.ProjectConfig;
import com.install4j.config.settings.MergedProject;

import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;
import java.util.HashSet;
import java.util.Set;

import org.jdom2.Element;

public class LinkConfig extends BeanConfig<Bean> {
    public static final String LINK_TYPE = "link";
    private static final String TARGET_ID_KEY = "targetId";
    private static final String MERGED_PROJECT_ID_KEY = "mergedProjectId";

    private static final String DEFAULT_TARGET_ID = "";
    private static final String DEFAULT_MERGED_PROJECT_ID = "";

    private String targetId = DEFAULT_TARGET_ID;
    private String mergedProjectId = DEFAULT_MERGED_PROJECT_ID;

    /**
     * These three fields are transient and are rebuilt on demand, so only the two IDs describe the
     * link.
     */
    private transient BeanConfig targetConfig;
    private transient BeanInfo beanInfo2;
    private transient Set<String> reportedErrors = new HashSet<String>();

    /**
     * Takes the target ID from the given target and caches the target right away.
     */
    public LinkConfig(VersionedConfig root, BeanConfig targetConfig, String mergedProjectId) {
        super(root, LINK_TYPE);
        this.targetConfig = targetConfig;
        this.mergedProjectId = mergedProjectId;
        this.targetId = targetConfig.getId();
    }

    public LinkConfig(VersionedConfig root) {
        super(root, LINK_TYPE);
    }

    public String getTargetId() {
        return targetId;
    }

    public String getDisplayedId() {
        BeanConfig targetConfig = getTargetConfig();
        if (targetConfig == null) {
            return getTargetId();
        } else {
            return targetConfig.getDisplayedId();
        }
    }

    public String getMergedProjectId() {
        return mergedProjectId;
    }

    @Override
    protected Bean wrapBean(Object bean) {
        return (Bean) bean;
    }

    /**
     * Nothing but the link IDs is persisted, because shouldWriteSerializedBean is false.
     */
    @Override
    protected boolean shouldWriteSerializedBean() {
        return false;
    }

    @Override
    public ItemKind createEditorModel() {
        return getTargetConfig() != null ? getTargetConfig().createEditorModel() : null;
    }

    @Override
    public ItemKind createViewModel() {
        return getTargetConfig() != null ? getTargetConfig().createViewModel() : null;
    }

    /**
     * Returns a cached, empty SimpleBeanInfo, because a link has no bean properties of its own.
     */
    @Override
    public BeanInfo getBeanInfo() {
        if (beanInfo2 == null) {
            beanInfo2 = new SimpleBeanInfo();
        }
        return beanInfo2;
    }

    @Override
    public boolean supportsBeanInstantiation() {
        return false;
    }

    /**
     * Once a lookup succeeds, the result is cached. While the target is still null, every call
     * searches again, and it also returns null if the target project cannot be loaded.
     */
    public BeanConfig getTargetConfig() {
        if (targetConfig == null) {
            final ProjectConfig projectConfig = loadTargetProject();
            if (projectConfig != null) {
                targetConfig = projectConfig.getStylesSection().findConfig(new BeanConfig.IdMatcher(targetId), true);
                if (targetConfig == null) {
                    reportError("Missing target config with ID " + targetId, null);
                }
            }
        }

        return targetConfig;
    }

    public MergedProject findMergedProject() {
        return ((ProjectConfig) getRoot()).getApplicationsSection().getMergedProjects().getEntry(mergedProjectId);
    }

    /**
     * A blank mergedProjectId means the current root project. Otherwise the merged project is
     * looked up by ID and loaded, and null is returned after a missing entry or a loading
     * exception.
     */
    private ProjectConfig loadTargetProject() {
        if (isLocalTarget()) {
            return (ProjectConfig) getRoot();
        } else {
            MergedProject mergedProject = findMergedProject();
            if (mergedProject == null) {
                reportError("Missing merged project with ID " + mergedProjectId + " for link with ID " + getId(), null);
                return null;
            }
            try {
                return ((ProjectConfig) getRoot()).loadReferencedProject(mergedProject);
            } catch (Exception e) {
                reportError("Could not load merged project \"" + mergedProject.getName(false) + "\" triggered by link with ID " + getId(), e);
                return null;
            }
        }
    }

    /**
     * Identical messages are printed only once per instance, together with a stack trace when an
     * exception is given.
     */
    private void reportError(String message, Exception e) {
        if (reportedErrors.contains(message)) return;

        reportedErrors.add(message);
        System.err.println(message);
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        targetId = readString(element, TARGET_ID_KEY, targetId);
        mergedProjectId = readString(element, MERGED_PROJECT_ID_KEY, mergedProjectId);
    }

    /**
     * When the filter is active, the search runs on the target instead of on the link.
     */
    @Override
    public BeanConfig findMatch(ConfigMatcher filter) {
        if (filter.isFiltered()) {
            return getTargetConfig().findMatch(filter);
        }

        return super.findMatch(filter);
    }

    @Override
    protected void writeExtra(Element element) {
        super.writeExtra(element);
        writeStringIfChanged(element, TARGET_ID_KEY, targetId, DEFAULT_TARGET_ID);
        writeStringIfChanged(element, MERGED_PROJECT_ID_KEY, mergedProjectId, DEFAULT_MERGED_PROJECT_ID);
    }

    /**
     * Whitespace counts as blank, so an ID of "  " also means a local target.
     */
    public boolean isLocalTarget() {
        return mergedProjectId.trim().length() == 0;
    }

    @Override
    public String toString() {
        return "Link to " + getTargetConfig().toString();
    }

    /**
     * Called by Java serialization to decide what gets written: inside a merged project the link
     * is replaced by its target, and otherwise the link itself is written.
     */
    private Object writeReplace() {
        if (((ProjectConfig) getRoot()).isMergedProject()) {
            return getTargetConfig();
        } else {
            return this;
        }
    }
}
