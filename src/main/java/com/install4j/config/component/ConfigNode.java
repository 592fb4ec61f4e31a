/*
 * Base for the nodes of the component tree. It adds a description text and two display flags to
 * CustomIdItem, plus static code that turns child XML elements into ComponentNode and FolderNode
 * instances and back. readExtra and writeExtra call the superclass first, and subclasses call
 * these before their own fields, so every node handles the shared settings before its own.
 * writeRowHeader and writeRowFooter bracket the HTML rows that the subclasses' printDetails
 * methods write between them.
 */
package com.install4j.config.component;

import com.welneria.internal.filechooser.HtmlUtil;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.CustomIdItem;
import com.install4j.gui.ReportExporter;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.Icon;

import org.jdom2.Element;

public class ConfigNode extends CustomIdItem {

    private static final String DESCRIPTION_TAG = "description";
    private static final String DISPLAY_DESCRIPTION_ATTR = "displayDescription";
    private static final String HIDE_HELP_BUTTON_ATTR = "hideHelpButton";
    
    private static final String DEFAULT_DESCRIPTION = "";
    private static final boolean DEFAULT_DISPLAY_DESCRIPTION = false;
    private static final boolean DEFAULT_HIDE_HELP_BUTTON = false;

    private String description = DEFAULT_DESCRIPTION;
    private boolean displayDescription = DEFAULT_DISPLAY_DESCRIPTION;
    private boolean hideHelpButton = DEFAULT_HIDE_HELP_BUTTON;

    /**
     * Replaces the list contents with nodes built from parent's direct children, in document
     * order. Only elements named component or folder become nodes; any other element is skipped
     * silently. A folder's readXml calls back into this method for its own components child, so
     * one call on the top element builds a whole tree.
     */
    public static void loadChildren(Element parent, List<ConfigNode> children, VersionedConfig root) {
        children.clear();
        for (Element nodeElement : parent.getChildren()) {
            ConfigNode node;
            if (nodeElement.getName().equals(ComponentNode.ELEMENT_NAME)) {
                node = new ComponentNode(root);
            } else if (nodeElement.getName().equals(FolderNode.ELEMENT_NAME)) {
                node = new FolderNode(root);
            } else {
                continue;
            }
            node.readXml(nodeElement);
            children.add(node);
        }
    }

    /**
     * Appends each node's XML to parent in list order; parent is not cleared, so calling this
     * twice on one element repeats the children.
     */
    public static void saveChildren(Element parent, List<ConfigNode> children) {
        for (ConfigNode node : children) {
            node.writeXml(parent);
        }
    }

    public ConfigNode(VersionedConfig root, String name) {
        super(root, name);
    }

    public String getDescription(boolean expand) {
        return resolveInRoot(description, expand);
    }

    public void setDescription(String description) {
        fireStringChange(DESCRIPTION_TAG, this.description, description);
        this.description = description;
    }

    public boolean isDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(boolean displayDescription) {
        fireBooleanChange(DISPLAY_DESCRIPTION_ATTR, this.displayDescription, displayDescription);
        this.displayDescription = displayDescription;
    }

    public boolean isHideHelpButton() {
        return hideHelpButton;
    }

    public void setHideHelpButton(boolean hideHelpButton) {
        fireBooleanChange(HIDE_HELP_BUTTON_ATTR, this.hideHelpButton, hideHelpButton);
        this.hideHelpButton = hideHelpButton;
    }

    @Override
    protected void readExtra(Element nodeElement) {
        super.readExtra(nodeElement);
        displayDescription = readBoolean(nodeElement, DISPLAY_DESCRIPTION_ATTR, displayDescription);
        hideHelpButton = readBoolean(nodeElement, HIDE_HELP_BUTTON_ATTR, hideHelpButton);
        // The description is a child element's text rather than an attribute; if that child is
        // missing the field keeps its current value instead of being reset to the default.
        Element descriptionNode = nodeElement.getChild(DESCRIPTION_TAG);
        if (descriptionNode != null) {
            description = descriptionNode.getText();
        }
    }

    @Override
    protected void writeExtra(Element nodeElement) {
        super.writeExtra(nodeElement);
        writeBooleanIfChanged(nodeElement, DISPLAY_DESCRIPTION_ATTR, displayDescription, DEFAULT_DISPLAY_DESCRIPTION);
        writeBooleanIfChanged(nodeElement, HIDE_HELP_BUTTON_ATTR, hideHelpButton, DEFAULT_HIDE_HELP_BUTTON);
        // The description element is built on every write, even for empty text, and addIfNotEmpty
        // receives it together with the node element.
        Element descriptionElement = new Element(DESCRIPTION_TAG);
        descriptionElement.setText(description);
        addIfNotEmpty(descriptionElement, nodeElement);
    }

    /**
     * Opens two table rows. The first holds the icon image, saved through ReportExporter, and the
     * HTML-escaped node name in bold. The second leaves a blank first cell and opens the cell for
     * the caller's content, which writeRowFooter closes.
     */
    protected void writeRowHeader(PrintWriter pw, Icon icon ) {
        pw.print("<tr><td style=\"padding-bottom:15\">");
        HtmlUtil.writeImgTag(pw, ReportExporter.saveIconImage(icon), icon.getIconWidth(), icon.getIconHeight(), false);
        pw.print("</td><td style=\"padding-bottom:15\"><b>");
        pw.print(HtmlUtil.escapeHtml(getName(false)));
        pw.print("</b></tr>\n<tr><td>&nbsp;</td><td>");
    }

    /**
     * Must follow writeRowHeader and the caller's content; it closes the cell and row that the
     * header left open.
     */
    protected void writeRowFooter(PrintWriter pw) {
        pw.print("</td></tr>\n");
    }

}
