/*
 * A folder in the component tree: it carries an expanded flag and an ordered list of child nodes,
 * which may be components or further folders. Its XML nests the children under a components
 * element, and reading and writing go through ConfigNode.loadChildren and saveChildren, which
 * makes the structure recursive. printDetails renders only the folder's own settings, not its
 * children.
 */
package com.install4j.config.component;

import com.welneria.internal.gui.CommonIcons;
import com.melmedor.config.VersionedConfig;
import com.install4j.gui.ReportExporter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class FolderNode extends ConfigNode {

    public static final String ELEMENT_NAME = "folder";

    private static final String COMPONENTS_TAG = "components";
    private static final String EXPANDED_ATTR = "expanded";
    private static final boolean DEFAULT_EXPANDED = true;

    private boolean expanded = DEFAULT_EXPANDED;
    /**
     * getChildren returns this list itself and setChildren adopts the caller's list, so in both
     * cases the caller and the folder share one list.
     */
    private List<ConfigNode> children = new ArrayList<ConfigNode>();

    public FolderNode(VersionedConfig root) {
        super(root, ELEMENT_NAME);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        fireBooleanChange(EXPANDED_ATTR, this.expanded, expanded);
        this.expanded = expanded;
    }

    public List<ConfigNode> getChildren() {
        return children;
    }

    public void setChildren(List<ConfigNode> children) {
        this.children = children;
    }

    @Override
    protected void readExtra(Element folderElement) {
        super.readExtra(folderElement);
        expanded = readBoolean(folderElement, EXPANDED_ATTR, expanded);
        // Cleared even when no components element exists, so a folder read from XML without one
        // ends up empty rather than keeping its old children.
        children.clear();
        Element componentsElement = folderElement.getChild(COMPONENTS_TAG);
        if (componentsElement != null) {
            ConfigNode.loadChildren(componentsElement, children, getRoot());
        }
    }

    @Override
    protected void writeExtra(Element folderElement) {
        super.writeExtra(folderElement);
        writeBooleanIfChanged(folderElement, EXPANDED_ATTR, expanded, DEFAULT_EXPANDED);
        // Children are written into a fresh components element, which is then given to
        // addIfNotEmpty along with the folder element.
        Element componentsElement = new Element(COMPONENTS_TAG);
        ConfigNode.saveChildren(componentsElement, children);
        addIfNotEmpty(componentsElement, folderElement);
    }

    public void printDetails(PrintWriter pw) {
        writeRowHeader(pw, CommonIcons.folderClosedIcon);
        // A blank or whitespace-only description becomes "(none)", the same way as in
        // ComponentNode.
        String componentDescription = getDescription(false).trim();
        if (componentDescription.length() == 0) {
            componentDescription = "(none)";
        }
        String[][] componentValues = {
                {"Initially expanded", ReportExporter.checkMark(expanded)},
                {"Description", componentDescription},
                {"Expand description automatically", ReportExporter.checkMark(isDisplayDescription())}
        };
        ReportExporter.writeKeyValueRows(pw, componentValues);
        writeRowFooter(pw);
    }
}
