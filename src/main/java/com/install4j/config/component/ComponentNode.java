/*
 * Holds one installable component of the component tree: its selection, mandatory, download and
 * visibility flags, the file set it includes and the ids of components it depends on. readExtra
 * and writeExtra extend the ConfigNode XML hooks. They handle the inherited description settings
 * first, then this node's attributes, its file set and a dependencies child. printDetails renders
 * the same state as HTML table rows for a report, resolving dependency ids to names through the
 * FilesConfig it is given. Most setters fire a change event carrying the old and new value before
 * storing.
 */
package com.install4j.config.component;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.FilesConfig;
import com.install4j.config.files.FileSetDescription;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.components.ComponentTreeRenderer;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ComponentNode extends ConfigNode {

    public static final String ELEMENT_NAME = "component";

    /**
     * Attribute and child names used inside the component element; the mandatory flag is stored
     * under CHANGEABLE_ATTR.
     */
    private static final String SELECTED_ATTR = "selected";
    private static final String CHANGEABLE_ATTR = "changeable";
    private static final String DOWNLOADABLE_ATTR = "downloadable";
    private static final String HIDDEN_ATTR = "hidden";
    private static final String DEPENDENCIES_TAG = "dependencies";
    private static final String COMPONENT_TAG = "component";
    private static final String ID_ATTR = "id";
    
    /**
     * Each default serves both as the field's initial value and as the reference value handed to
     * writeBooleanIfChanged.
     */
    private static final boolean DEFAULT_SELECTED = true;
    private static final boolean DEFAULT_CHANGEABLE = true;
    private static final boolean DEFAULT_DOWNLOADABLE = false;
    private static final boolean DEFAULT_HIDDEN = false;

    private boolean selected = DEFAULT_SELECTED;
    /**
     * Starts from DEFAULT_CHANGEABLE and is read and written under CHANGEABLE_ATTR, so in the XML
     * this flag appears as the changeable attribute.
     */
    private boolean mandatory = DEFAULT_CHANGEABLE;
    private boolean downloadable = DEFAULT_DOWNLOADABLE;
    private boolean hidden = DEFAULT_HIDDEN;
    /**
     * Created in the constructor against the same root, so it exists for every node and readExtra
     * can fill it in place.
     */
    private FileSetDescription includes;
    /**
     * Ordered component ids; getDependencies hands out this very list, so callers add or remove
     * ids on it directly and no change event is fired for that.
     */
    private List<String> dependencies = new ArrayList<String>();

    public ComponentNode(VersionedConfig root) {
        super(root, ELEMENT_NAME);
        includes = new FileSetDescription(getRoot());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // The event is fired before assignment so the field still holds the old value that is
        // passed alongside the new one.
        fireBooleanChange(SELECTED_ATTR, this.selected, selected);
        this.selected = selected;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        fireBooleanChange(DOWNLOADABLE_ATTR, this.downloadable, downloadable);
        this.downloadable = downloadable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        fireBooleanChange(HIDDEN_ATTR, this.hidden, hidden);
        this.hidden = hidden;
    }

    public FileSetDescription getIncludes() {
        return includes;
    }

    public List<String> getDependencies() {
        return dependencies;
    }

    /**
     * Reads the inherited ConfigNode settings first, then this node's flags. Each readBoolean gets
     * the current field as its fallback, so an absent attribute leaves the flag as it was, which
     * on a fresh node is its default; for example, an element without hidden keeps hidden false.
     */
    @Override
    protected void readExtra(Element componentElement) {
        super.readExtra(componentElement);
        selected = readBoolean(componentElement, SELECTED_ATTR, selected);
        mandatory = readBoolean(componentElement, CHANGEABLE_ATTR, mandatory);
        downloadable = readBoolean(componentElement, DOWNLOADABLE_ATTR, downloadable);
        hidden = readBoolean(componentElement, HIDDEN_ATTR, hidden);
        // The file set reads from the component element itself; no child element is fetched for it
        // here.
        includes.readXml(componentElement);
        loadDependencies(componentElement);
    }

    private void loadDependencies(Element componentElement) {
        // Cleared first so that reading the same node twice replaces the list instead of appending
        // to it.
        dependencies.clear();
        Element dependenciesNode = componentElement.getChild(DEPENDENCIES_TAG);
        if (dependenciesNode != null) {
            for (Element dependency : dependenciesNode.getChildren(COMPONENT_TAG)) {
                // Each component child of dependencies contributes its id; a missing or empty id
                // reads as "" and is dropped, while repeated ids are kept in their order.
                String id = readString(dependency, ID_ATTR, "");
                if (id.length() > 0) {
                    dependencies.add(id);
                }
            }
        }
    }

    /**
     * Mirrors readExtra in the same order: inherited settings, the four flags, the file set, then
     * the dependencies child.
     */
    @Override
    protected void writeExtra(Element componentElement) {
        super.writeExtra(componentElement);
        writeBooleanIfChanged(componentElement, SELECTED_ATTR, selected, DEFAULT_SELECTED);
        writeBooleanIfChanged(componentElement, CHANGEABLE_ATTR, mandatory, DEFAULT_CHANGEABLE);
        writeBooleanIfChanged(componentElement, DOWNLOADABLE_ATTR, downloadable, DEFAULT_DOWNLOADABLE);
        writeBooleanIfChanged(componentElement, HIDDEN_ATTR, hidden, DEFAULT_HIDDEN);
        includes.writeXml(componentElement);
        saveDependencies(componentElement);
    }

    private void saveDependencies(Element componentElement) {
        // The wrapper is built even for an empty list and is handed to addIfNotEmpty together with
        // the component element.
        Element dependenciesNode = new Element(DEPENDENCIES_TAG);
        for (String id : dependencies) {
            Element dep = new Element(COMPONENT_TAG);
            writeString(dep, ID_ATTR, id);
            dependenciesNode.addContent(dep);
        }
        addIfNotEmpty(dependenciesNode, componentElement);
    }

    /**
     * Writes one report entry: a header row with the component icon and name, then key/value rows,
     * then the closing cells. A blank description such as "   " trims to "" and is shown as
     * "(none)".
     */
    public void printDetails(PrintWriter pw, FilesConfig config) {
        writeRowHeader(pw, ComponentTreeRenderer.ICON);
        String componentDescription = getDescription(false).trim();
        if (componentDescription.length() == 0) {
            componentDescription = "(none)";
        }
        // The row order here is the order in which the report lists the values; Dependencies is
        // turned into names by formatDependencies.
        String[][] componentValues = {
                {"Includes", config.describeFiles(getIncludes())},
                {"Initially selected", ReportExporter.checkMark(selected)},
                {"Mandatory", ReportExporter.checkMark(mandatory)},
                {"Downloadable", ReportExporter.checkMark(downloadable)},
                {"Initially hidden", ReportExporter.checkMark(hidden)},
                {"Description", componentDescription},
                { "Expand description automatically", ReportExporter.checkMark(isDisplayDescription())},
                {"Dependencies", formatDependencies(config)},
                {"ID", getDisplayedId()}
        };
        ReportExporter.writeKeyValueRows(pw, componentValues);
        writeRowFooter(pw);
    }

    /**
     * Builds an HTML list of dependency names, resolving each id through config.findComponent. Ids
     * that resolve to null are skipped: ids ["a","b"] where only "a" is found give one li with a's
     * name, and if none resolve the result is an empty "<ul></ul>". An empty list gives "(none)"
     * instead.
     */
    private String formatDependencies(FilesConfig config) {
        StringBuilder sb = new StringBuilder();
        if (dependencies.size() == 0) {
            sb.append("(none)");
        } else {
            sb.append("<ul>");
            for (String id : dependencies) {
                ConfigNode node = config.findComponent(id);
                if (node != null) {
                    sb.append("<li>");
                    sb.append(node.getName(false));
                    sb.append("</li>");
                }
            }
            sb.append("</ul>");
        }
        return sb.toString();
    }
}
