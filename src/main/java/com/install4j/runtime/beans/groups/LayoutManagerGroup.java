/*
 * Keeps the layout, image and border settings shared by groups that arrange their form components
 * along one axis, as bean properties with defaults. Subclasses supply the default cell spacing,
 * the default anchor and the orientation. The default cell spacing is read once, when the object
 * is built, and the setter can overwrite it afterwards. The image settings cover the file, anchor,
 * edge axis, edge color, insets, overlap and an edge border. The border settings cover sides,
 * color, width and title.
 */
package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import java.awt.Color;
import java.awt.Insets;

/**
 * A group that lays out its form components along one axis, optionally with an image and a
 * border.
 */
public abstract class LayoutManagerGroup extends FormComponentGroup {

    /**
     * Calls the abstract getDefaultCellSpacing while this class is being built, before any
     * subclass field initializer has run. An override that read its own fields would therefore see
     * their zero or null defaults. HorizontalFormComponentGroup, VerticalFormComponentGroup and
     * TabGroup each return the constant 5.
     */
    private int cellSpacing = getDefaultCellSpacing();
    private ExternalFile imageFile;
    /**
     * NORTHWEST unless set; this is the anchor for the image, separate from getDefaultAnchor.
     */
    private Anchor imageAnchor = Anchor.NORTHWEST;
    private AxisType imageEdgeAxisType = AxisType.HORIZONTAL;
    private Color imageEdgeBackgroundColor;
    /**
     * Each group gets its own all-zero Insets. The getter returns this same mutable object, so
     * changing its fields changes the group's insets.
     */
    private Insets imageInsets = new Insets(0, 0, 0, 0);
    private boolean imageOverlap;
    private boolean imageEdgeBorder;
    private Color imageEdgeBorderColor;
    /**
     * Starts at 1, like borderWidth; the setter stores any int without a range check.
     */
    private int imageEdgeBorderWidth = 1;
    private Color backgroundColor;
    private Color foregroundColor;
    /**
     * Null until set, as are the three colors of this group and the image edge colors.
     */
    private BorderSides borderSides;
    private Color borderColor;
    private int borderWidth = 1;
    /**
     * Empty by default rather than null.
     */
    private String borderTitle = "";

    /**
     * The cell spacing of a new group.
     */
    protected abstract int getDefaultCellSpacing();

    /**
     * HorizontalFormComponentGroup returns WEST; VerticalFormComponentGroup and TabGroup return
     * NORTHWEST.
     */
    public abstract Anchor getDefaultAnchor();

    /**
     * HorizontalFormComponentGroup reports HORIZONTAL; VerticalFormComponentGroup and TabGroup
     * report VERTICAL.
     */
    public abstract GroupOrientation getGroupOrientation();

    public int getCellSpacing() {
        return cellSpacing;
    }

    public void setCellSpacing(int cellSpacing) {
        // Replaces the default taken at construction.
        this.cellSpacing = cellSpacing;
    }

    public ExternalFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(ExternalFile imageFile) {
        this.imageFile = imageFile;
    }

    public Anchor getImageAnchor() {
        return imageAnchor;
    }

    public void setImageAnchor(Anchor imageAnchor) {
        this.imageAnchor = imageAnchor;
    }

    public AxisType getImageEdgeAxisType() {
        return imageEdgeAxisType;
    }

    public void setImageEdgeAxisType(AxisType imageEdgeAxisType) {
        this.imageEdgeAxisType = imageEdgeAxisType;
    }

    public Color getImageEdgeBackgroundColor() {
        return imageEdgeBackgroundColor;
    }

    public void setImageEdgeBackgroundColor(Color imageEdgeBackgroundColor) {
        this.imageEdgeBackgroundColor = imageEdgeBackgroundColor;
    }

    public Insets getImageInsets() {
        return imageInsets;
    }

    public void setImageInsets(Insets imageInsets) {
        this.imageInsets = imageInsets;
    }

    public boolean isImageOverlap() {
        return imageOverlap;
    }

    public void setImageOverlap(boolean imageOverlap) {
        this.imageOverlap = imageOverlap;
    }

    public boolean isImageEdgeBorder() {
        return imageEdgeBorder;
    }

    public void setImageEdgeBorder(boolean imageEdgeBorder) {
        this.imageEdgeBorder = imageEdgeBorder;
    }

    public Color getImageEdgeBorderColor() {
        return imageEdgeBorderColor;
    }

    public void setImageEdgeBorderColor(Color imageEdgeBorderColor) {
        this.imageEdgeBorderColor = imageEdgeBorderColor;
    }

    public int getImageEdgeBorderWidth() {
        return imageEdgeBorderWidth;
    }

    public void setImageEdgeBorderWidth(int imageEdgeBorderWidth) {
        this.imageEdgeBorderWidth = imageEdgeBorderWidth;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public BorderSides getBorderSides() {
        return borderSides;
    }

    public void setBorderSides(BorderSides borderSides) {
        this.borderSides = borderSides;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderTitle() {
        return borderTitle;
    }

    public void setBorderTitle(String borderTitle) {
        this.borderTitle = borderTitle;
    }
}
