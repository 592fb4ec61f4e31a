/*
 * Holds the build selection for media files and several boolean build flags, and writes them to
 * XML and to an HTML summary. The selection is either all media files or an explicit list of
 * stored ids. Each setter fires a change event with the old and new values, then stores the new
 * one. writeXml and readXml share the element and attribute names defined as constants; flags are
 * written against their defaults and read with the current values as fallbacks. Stored ids are
 * resolved to installer configs only when getSelectedBuildIds is called.
 */
package com.install4j.config;

import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.BeanAnnotation;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jdom2.Element;

@BeanAnnotation
public class MediaBuildOptions extends ConfigComponent {
    /**
     * Element and attribute names used by writeXml and readXml; the setters also pass these names
     * when firing changes.
     */
    private static final String BUILD_IDS = "buildIds";
    private static final String MEDIA_SET = "mediaSet";
    private static final String BUILD_ALL = "buildAll";
    private static final String REF_ID = "refId";

    private static final String BUILD_OPTIONS = "buildOptions";
    private static final String VERBOSE = "verbose";
    private static final String FASTER = "faster";
    private static final String DISABLE_JRE_BUNDLING = "disableJreBundling";
    private static final String DISABLE_SIGNING = "disableSigning";
    private static final String DEBUG = "debug";
    private static final String DISABLE_NOTARIZATION = "disableNotarization";

    private static final boolean DEFAULT_BUILD_ALL = true;

    /**
     * The flag defaults give the initial field values and are the comparison values that writeXml
     * passes to writeBooleanIfChanged.
     */
    private static final boolean DEFAULT_VERBOSE = false;

    private static final boolean DEFAULT_FASTER = false;

    private static final boolean DEFAULT_DISABLE_JRE_BUNDLING = false;

    private static final boolean DEFAULT_DISABLE_SIGNING = false;

    private static final boolean DEFAULT_DEBUG = false;
    private static final boolean DEFAULT_DISABLE_NOTARIZATION = false;

    private boolean buildAll = DEFAULT_BUILD_ALL;

    /**
     * Holds ids rather than config objects; ids with no matching item in the bundles section are
     * dropped when resolved.
     */
    private ArrayList<String> selectedIds;

    private boolean verbose = DEFAULT_VERBOSE;
    private boolean faster = DEFAULT_FASTER;
    private boolean disableSigning = DEFAULT_DISABLE_SIGNING;
    private boolean disableJreBundling = DEFAULT_DISABLE_JRE_BUNDLING;
    private boolean debug = DEFAULT_DEBUG;
    private boolean disableNotarization = DEFAULT_DISABLE_NOTARIZATION;

    /**
     * Starts with an empty selection and every field at its default.
     */
    public MediaBuildOptions(VersionedConfig projectConfig) {
        super(projectConfig);
        selectedIds = new ArrayList<>();
    }

    /**
     * Delegates to the inherited listener registration.
     */
    public void addChangeListener3(PropertyChangeListener propertyChangeListener) {
        addChangeListener(propertyChangeListener);
    }

    public void removeChangeListener3(PropertyChangeListener pcl) {
        removeChangeListener(pcl);
    }

    public boolean isBuildAll() {
        return buildAll;
    }

    /**
     * Fires with the old and new values, then stores the new value; every setter below follows the
     * same order.
     */
    public void setBuildAll(boolean buildAll) {
        fireBooleanChange(BUILD_ALL, this.buildAll, buildAll);
        this.buildAll = buildAll;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        fireBooleanChange(VERBOSE, this.verbose, verbose);
        this.verbose = verbose;
    }

    public boolean isFaster() {
        return faster;
    }

    public void setFaster(boolean faster) {
        fireBooleanChange(FASTER, this.faster, faster);
        this.faster = faster;
    }

    public boolean isDisableSigning() {
        return disableSigning;
    }

    public void setDisableSigning(boolean disableSigning) {
        fireBooleanChange(DISABLE_SIGNING, this.disableSigning, disableSigning);
        this.disableSigning = disableSigning;
    }

    public boolean isDisableJreBundling() {
        return disableJreBundling;
    }

    public void setDisableJreBundling(boolean disableJreBundling) {
        fireBooleanChange(DISABLE_JRE_BUNDLING, this.disableJreBundling, disableJreBundling);
        this.disableJreBundling = disableJreBundling;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        fireBooleanChange(DEBUG, this.debug, debug);
        this.debug = debug;
    }

    public boolean isDisableNotarization() {
        return disableNotarization;
    }

    public void setDisableNotarization(boolean disableNotarization) {
        fireBooleanChange(DISABLE_NOTARIZATION, this.disableNotarization, disableNotarization);
        this.disableNotarization = disableNotarization;
    }

    /**
     * Replaces the selection with the ids of the given configs, and null clears it. It fires one
     * change, with fixed true and false values, only when the id list differs. The comparison is
     * order-sensitive, so replacing [a, b] with [b, a] fires.
     */
    public void setBuildIds(List<AbstractInstallerConfig> buildIds) {
        ArrayList<String> copy = (ArrayList<String>) selectedIds.clone();
        selectedIds.clear();
        if (buildIds != null) {
            for (AbstractInstallerConfig abstractInstallerConfig : buildIds) {
                selectedIds.add(abstractInstallerConfig.getId());
            }
        }
        if (!copy.equals(selectedIds)) {
            fireBooleanChange(BUILD_IDS, true, false);
        }
    }

    /**
     * Returns configs in the order of the bundles section, keeping those whose id is selected; for
     * example, selected [b, x] with items a and b yields [b].
     */
    public List<AbstractInstallerConfig> getSelectedBuildIds() {
        ArrayList<AbstractInstallerConfig> result = new ArrayList<>();
        for (AbstractInstallerConfig mediaFileConfig : ((ProjectConfig) getRoot()).getBundlesSection().getItems()) {
            if (selectedIds.contains(mediaFileConfig.getId())) {
                result.add(mediaFileConfig);
            }
        }
        return result;
    }

    @Override
    public void writeXml(Element e) {
        Element buildIds = new Element(BUILD_IDS);
        writeBooleanIfChanged(buildIds, BUILD_ALL, buildAll, true);
        for (String selectedId : selectedIds) {
            Element mediaSet = new Element(MEDIA_SET);
            writeString(mediaSet, REF_ID, selectedId);
            buildIds.addContent(mediaSet);
        }
        addIfNotEmpty(buildIds, e);

        Element buildOptions = new Element(BUILD_OPTIONS);
        writeBooleanIfChanged(buildOptions, VERBOSE, verbose, DEFAULT_VERBOSE);
        writeBooleanIfChanged(buildOptions, FASTER, faster, DEFAULT_FASTER);
        writeBooleanIfChanged(buildOptions, DISABLE_SIGNING, disableSigning, DEFAULT_DISABLE_SIGNING);
        writeBooleanIfChanged(buildOptions, DISABLE_JRE_BUNDLING, disableJreBundling, DEFAULT_DISABLE_JRE_BUNDLING);
        writeBooleanIfChanged(buildOptions, DEBUG, debug, DEFAULT_DEBUG);
        writeBooleanIfChanged(buildOptions, DISABLE_NOTARIZATION, disableNotarization, DEFAULT_DISABLE_NOTARIZATION);
        addIfNotEmpty(buildOptions, e);
    }

    @Override
    public void readXml(Element e) {
        // Clearing first makes the read replace any previous selection. Absent elements or
        // attributes leave the current field values, because each readBoolean falls back to them,
        // and mediaSet entries without refId are ignored.
        selectedIds.clear();
        Element buildIds = e.getChild(BUILD_IDS);
        if (buildIds != null) {
            buildAll = readBoolean(buildIds, BUILD_ALL, buildAll);
            for (Object o : buildIds.getChildren(MEDIA_SET)) {
                Element mediaSet = (Element) o;
                String refId = mediaSet.getAttributeValue(REF_ID);
                if (refId != null) {
                    selectedIds.add(refId);
                }
            }
        }

        Element buildOptions = e.getChild(BUILD_OPTIONS);
        if (buildOptions != null) {
            verbose = readBoolean(buildOptions, VERBOSE, verbose);
            faster = readBoolean(buildOptions, FASTER, faster);
            disableSigning = readBoolean(buildOptions, DISABLE_SIGNING, disableSigning);
            disableJreBundling = readBoolean(buildOptions, DISABLE_JRE_BUNDLING, disableJreBundling);
            debug = readBoolean(buildOptions, DEBUG, debug);
            disableNotarization = readBoolean(buildOptions, DISABLE_NOTARIZATION, disableNotarization);
        }
    }

    /**
     * Writes one section without a heading under the build view's header, with a single row
     * describing the media selection.
     */
    public void writeSummary(PrintWriter writer, ProjectFrame wf) {
        ReportExporter.writeViewHeader(writer, wf.getViewManager().getView(com.install4j.gui.views.BuildView.class));
        ReportExporter.beginSpacedTable(writer);
        ReportExporter.writeSectionHeading(writer, (String) null, (Icon) null);
        ReportExporter.writeKeyValueRows(writer, new String[][] {
                {"Build media files", describeMediaFiles()},
        });
        ReportExporter.endSection(writer);
        ReportExporter.endTable(writer);
        ReportExporter.writeHorizontalRule(writer);
    }

    /**
     * Selected names are HTML-escaped inside a list; when buildAll is set, the explicit selection
     * is not consulted.
     */
    private String describeMediaFiles() {
        StringBuilder builder = new StringBuilder();
        if (buildAll) {
            builder.append("(all media files)");
        } else {
            builder.append("<ul>\n");
            for (AbstractInstallerConfig item : getSelectedBuildIds()) {
                builder.append("<li>");
                builder.append(HtmlUtil.escapeHtml(item.getName(false)));
                builder.append("</li>\n");
            }
            builder.append("</ul>\n");
        }
        return builder.toString();
    }

}
