/*
 * A table row for one image path that also shows the image's pixel size. Dimensions are read with
 * ImageIO when the row is built and again each time the file cell is edited, after variables in
 * the path are replaced and the path is resolved against the project; the decoded width sets the
 * row's place in the sort.
 */
package com.install4j.gui.views.icon;

import com.welneria.internal.gui.treetable.ValueRow;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.ProjectOptions;
import com.melmedor.launcher.FileResolver;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;

public class ImageFileRow extends ValueRow<IconColumn> implements Comparable {
    private String sizeText = "";
    private ConfigComponent project;

    /**
     * Decoded pixel width used only for ordering; left unchanged when the path is blank or the
     * image cannot be read.
     */
    private int width = 0;

    public ImageFileRow(String value, IconFileTable owner) {
        this(value, owner, null);
    }

    public ImageFileRow(String value, IconFileTable owner, ConfigComponent project) {
        super(value, owner);
        this.project = project;
        loadDimensions();
    }

    /**
     * Subtracts widths so the sign gives the order: 32 against 16 yields 16, placing this row
     * after the other.
     */
    public int compareWidth(@NotNull ImageFileRow other) {
        return width - other.width;
    }

    protected Object getValueFor(IconColumn column) {
        if (column == IconColumn.SIZE) {
            return sizeText;
        }
        return super.getValueFor(column);
    }

    protected void setValueFor(Object value, IconColumn column) {
        super.setValueFor(value, column);
        if (column == IconColumn.FILE) {
            loadDimensions();
            IconFileTable table = getTable();
            // Only when sorting left the order unchanged is the SIZE cell refreshed on its own.
            if (!table.sortRows()) {
                table.getTreeModel().fireTableCellUpdated(table.getTreeModel().getRowIndex(this), IconColumn.SIZE.ordinal());
            }
        }
    }

    private void loadDimensions() {
        try {
            String iconFile = getConfig().replaceVariables(getText());
            if (iconFile.trim().isEmpty()) {
                sizeText = "";
            } else {
                // Without a project, the path resolves against the frame's window configuration.
                BufferedImage bufferedImage = ImageIO.read(FileResolver.resolveFile(iconFile, project == null ? getTable().getFrame().initWindow() : project));
                StringBuilder builder = new StringBuilder();
                width = bufferedImage.getWidth();
                builder.append(bufferedImage.getWidth());
                builder.append("x");
                builder.append(bufferedImage.getHeight());
                sizeText = builder.toString();
            }
        } catch (Exception e) {
            sizeText = "unknown";
        }
    }

    /**
     * Prefers the table's frame configuration and falls back to the project root only when the row
     * has no table.
     */
    private ProjectOptions getConfig() {
        IconFileTable table = getTable();
        if (table != null) {
            return table.getFrame().initWindow().getOptions();
        } else {
            return project.getRoot().getOptions();  }
    }

    private IconFileTable getTable() {
        return (IconFileTable) getOwner();
    }

    @Override
    protected Class<IconColumn> getEnumClass() {
        return IconColumn.class;
    }

    @Override
    public int compareTo(@NotNull Object o) {
        return compareWidth((ImageFileRow) o);
    }
}
