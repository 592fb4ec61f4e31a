/*
 * Holds the auto-update version bounds, the per-language comment files and the extra name/value
 * attributes, all under one autoUpdate XML element, and renders them as rows of a summary table.
 * Setters pass the old and new value to a fire...Change call before assigning the field. readXml
 * fills the scalars from attributes and rebuilds both lists from nested elements. writeXml builds
 * a fresh element and hands it to addIfNotEmpty. remapFiles forwards base-directory moves to each
 * comment file, and writeSummary turns the state into HTML-escaped rows.
 */
package com.install4j.config.settings;

import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.VersionedConfig;
import com.install4j.gui.ReportExporter;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class AutoUpdate extends ConfigComponent {

    /**
     * Each key serves twice: as the XML attribute or child name, and as the property name given to
     * the change events fired by the matching setter.
     */
    private static final String AUTO_UPDATE_TAG = "autoUpdate";
    private static final String USE_MIN_VERSION_KEY = "useMinUpdatableVersion";
    private static final String MIN_VERSION_KEY = "minUpdatableVersion";
    private static final String USE_MAX_VERSION_KEY = "useMaxUpdatableVersion";
    private static final String MAX_VERSION_KEY = "maxUpdatableVersion";
    private static final String COMMENT_FILES_KEY = "commentFiles";
    private static final String CUSTOM_ATTRIBUTES_KEY = "customAttributes";


    /**
     * These constants are both the initial field values and the baselines passed to the
     * write...IfChanged calls in writeXml, so a value equal to its default is compared against the
     * same constant it started from.
     */
    private static final boolean DEFAULT_USE_MIN_VERSION = false;
    private static final String DEFAULT_MIN_VERSION = "";
    private static final boolean DEFAULT_USE_MAX_VERSION = false;
    private static final String DEFAULT_MAX_VERSION = "";

    private boolean useMinVersion = DEFAULT_USE_MIN_VERSION;
    private String minVersion = DEFAULT_MIN_VERSION;
    private boolean useMaxVersion = DEFAULT_USE_MAX_VERSION;
    private String maxVersion = DEFAULT_MAX_VERSION;

    /**
     * The getters return these list objects directly, so a caller that edits a returned list
     * changes this object without any change event; replacing a list through its setter fires one.
     */
    private List<CommentFile> commentFiles = new ArrayList<>();
    private List<CustomAttribute> customAttributes = new ArrayList<>();

    public AutoUpdate(VersionedConfig rootConfig) {
        super(rootConfig);
    }

    public boolean isUseMinVersion() {
        return useMinVersion;
    }

    public void setUseMinVersion(boolean useMinVersion) {
        fireBooleanChange(USE_MIN_VERSION_KEY, this.useMinVersion, useMinVersion);
        this.useMinVersion = useMinVersion;
    }

    /**
     * The flag r goes unchanged to resolveInRoot; writeSummary reads the raw minVersion field
     * instead of calling this getter.
     */
    public String getMinVersion(boolean r) {
        return resolveInRoot(minVersion, r);
    }

    /**
     * Despite its name, this setter stores the minimum updatable version and fires its change
     * under MIN_VERSION_KEY.
     */
    public void setUrl(String url) {
        fireStringChange(MIN_VERSION_KEY, this.minVersion, url);
        this.minVersion = url;
    }

    public boolean isUseMaxVersion() {
        return useMaxVersion;
    }

    public void setUseMaxVersion(boolean useMaxVersion) {
        fireBooleanChange(USE_MAX_VERSION_KEY, this.useMaxVersion, useMaxVersion);
        this.useMaxVersion = useMaxVersion;
    }

    public String getMaxVersion(boolean r) {
        return resolveInRoot(maxVersion, r);
    }

    public void setMaxVersion(String version) {
        fireStringChange(MAX_VERSION_KEY, this.maxVersion, version);
        this.maxVersion = version;
    }
    
    public List<CommentFile> getCommentFiles() {
        return commentFiles;
    }

    public void setCommentFiles(List<CommentFile> commentFiles) {
        fireChange(COMMENT_FILES_KEY, this.commentFiles, commentFiles);
        this.commentFiles = commentFiles;
    }

    public List<CustomAttribute> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttribute> customAttributes) {
        fireChange(CUSTOM_ATTRIBUTES_KEY, this.customAttributes, customAttributes);
        this.customAttributes = customAttributes;
    }

    /**
     * Linear scan by language id that returns the first match, so with two entries for "en" the
     * earlier one wins; returns null when no entry has that id.
     */
    public CommentFile findCommentFile(String id) {
        for (CommentFile commentFile : commentFiles) {
            if (commentFile.getLanguageId().equals(id)) return commentFile;
        }
        return null;
    }

    @Override
    public void readXml(Element config) {
        Element autoUpdateConfig = config.getChild(AUTO_UPDATE_TAG);
        // If the config has no autoUpdate child, every field keeps its current value, including
        // both lists.
        if (autoUpdateConfig == null) return;

        // Each read passes the current field as the fallback, so an attribute missing from the
        // element leaves that field as it was.
        useMinVersion = readBoolean(autoUpdateConfig, USE_MIN_VERSION_KEY, useMinVersion);
        minVersion = readString(autoUpdateConfig, MIN_VERSION_KEY, minVersion);
        useMaxVersion = readBoolean(autoUpdateConfig, USE_MAX_VERSION_KEY, useMaxVersion);
        maxVersion = readString(autoUpdateConfig, MAX_VERSION_KEY, maxVersion);
        readCommentFiles(autoUpdateConfig);
        readCustomAttributes(autoUpdateConfig);
    }

    private void readCommentFiles(Element commentFilesConfig) {
        // The list is cleared first, so an autoUpdate element without a commentFiles child yields
        // an empty list, unlike the scalars, which keep their prior values.
        commentFiles.clear();
        Element filesConfig = commentFilesConfig.getChild(COMMENT_FILES_KEY);
        if (filesConfig != null) {
            for (Element e : filesConfig.getChildren(CommentFile.FILE_TAG)) {
                // Each child element gets its own CommentFile bound to this object's root config
                // before it reads itself.
                CommentFile commentFile = new CommentFile(getRoot());
                commentFile.readXml(e);
                commentFiles.add(commentFile);
            }
        }
    }

    private void readCustomAttributes(Element customAttributesConfig) {
        customAttributes.clear();
        Element attributesConfig = customAttributesConfig.getChild(CUSTOM_ATTRIBUTES_KEY);
        if (attributesConfig != null) {
            for (Element e : attributesConfig.getChildren(CustomAttribute.TAG)) {
                CustomAttribute customAttribute = new CustomAttribute(getRoot());
                customAttribute.readXml(e);
                customAttributes.add(customAttribute);
            }
        }
    }

    @Override
    public void writeXml(Element config) {
        // A new element is built on every call; whether it is attached to config is left to
        // addIfNotEmpty.
        Element autoUpdateConfig = new Element(AUTO_UPDATE_TAG);

        writeBooleanIfChanged(autoUpdateConfig, USE_MIN_VERSION_KEY, useMinVersion, DEFAULT_USE_MIN_VERSION);
        writeStringIfChanged(autoUpdateConfig, MIN_VERSION_KEY, minVersion, DEFAULT_MIN_VERSION);
        writeBooleanIfChanged(autoUpdateConfig, USE_MAX_VERSION_KEY, useMaxVersion, DEFAULT_USE_MAX_VERSION);
        writeStringIfChanged(autoUpdateConfig, MAX_VERSION_KEY, maxVersion, DEFAULT_MAX_VERSION);
        // The lists are written as nested wrapper elements after the four scalar values, mirroring
        // the order in readXml.
        writeCommentFiles(autoUpdateConfig);
        writeCustomAttributes(autoUpdateConfig);

        addIfNotEmpty(autoUpdateConfig, config);
    }

    private void writeCustomAttributes(Element autoUpdateConfig) {
        // The wrapper element is built even for an empty list, and addIfNotEmpty decides whether
        // it becomes a child of autoUpdateConfig.
        Element customAttributesConfig = new Element(CUSTOM_ATTRIBUTES_KEY);
        for (CustomAttribute customAttribute : customAttributes) {
            customAttribute.writeXml(customAttributesConfig);
        }
        addIfNotEmpty(customAttributesConfig, autoUpdateConfig);
    }

    private void writeCommentFiles(Element autoUpdateConfig) {
        Element commentFilesConfig = new Element(COMMENT_FILES_KEY);
        for (CommentFile commentFile : commentFiles) {
            commentFile.writeXml(commentFilesConfig);
        }
        addIfNotEmpty(commentFilesConfig, autoUpdateConfig);
    }

    /**
     * Only the comment files hold paths, so they are the only entries rebased; the version strings
     * and attributes are left as they are.
     */
    public void remapFiles(File from, File to) {
        for (CommentFile commentFile : commentFiles) {
            commentFile.remapFile(from, to);
        }
    }

    /**
     * Rows are appended to the caller's list, and the whole list is then written, so any rows
     * already in summary appear in the same table.
     */
    public void writeSummary(PrintWriter printWriter, List<String[]> summary) {
        summary.add(new String[] {"Minimum updatable version", ReportExporter.valueOrNotSet(useMinVersion, minVersion)});
        summary.add(new String[] {"Maximum updatable version", ReportExporter.valueOrNotSet(useMaxVersion, maxVersion)});
        summary.add(new String[] {"Files with comments", describeCommentFiles()});
        summary.add(new String[] {"Additional attributes", describeCustomAttributes()});

        ReportExporter.writeKeyValueTable(printWriter, summary);
    }

    /**
     * Builds an HTML fragment with one "label => location" entry per file, separated by <br>.
     * Example: "en" registered with the label "English" at a.txt, plus an unregistered "xx" at
     * b.txt, gives "English => a.txt<br>xx => b.txt". An empty list gives "[not set]".
     */
    private String describeCommentFiles() {
        StringBuilder result = new StringBuilder();
        if (commentFiles.size() == 0) {
            result.append("[not set]");
        } else {
            // The first flag makes the <br> separator go only between entries, never before the
            // first one.
            boolean first = true;
            for (CommentFile commentFile : commentFiles) {
                if (!first) {
                    result.append("<br>");
                } else {
                    first = false;
                }
                String languageId = commentFile.getLanguageId();
                LanguageRegistry.Language language = LanguageRegistry.getInstance().getLanguage(languageId);
                // If the id is not registered, the id itself is shown in place of a label.
                if (language == null) {
                    result.append(languageId);
                } else {
                    result.append(HtmlUtil.escapeHtml(language.getLabel()));
                }
                result.append(" => ").append(HtmlUtil.escapeHtml(commentFile.getLocation(false)));
            }
        }
        return result.toString();
    }

    /**
     * Same pattern as describeCommentFiles with escaped name=value pairs. Example: attributes a=1
     * and b=2 give "a=1<br>b=2".
     */
    private String describeCustomAttributes() {
        StringBuilder result = new StringBuilder();
        if (customAttributes.size() == 0) {
            result.append("[not set]");
        } else {
            boolean first = true;
            for (CustomAttribute customAttribute : customAttributes) {
                if (!first) {
                    result.append("<br>");
                } else {
                    first = false;
                }
                result.append(HtmlUtil.escapeHtml(customAttribute.getName())).append("=").append(HtmlUtil.escapeHtml(customAttribute.getValue()));
            }
        }
        return result.toString();
    }
}
