/*
 * Draws one merged project in a list as a composite cell: a project icon spanning two rows, a bold
 * title line with the project name followed by its file path, and a summary of what is merged. For
 * each cell, a DefaultListCellRenderer is run only to obtain the look-and-feel background,
 * foreground and border for the current selection and focus. These are then copied onto the
 * composite and its parts.
 */
package com.install4j.gui.views.mergedprojects;

import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.welneria.internal.gui.quicksearch.QuickSearchListCellRenderer;
import com.install4j.InstallerGui;
import com.install4j.config.settings.MergedProject;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.util.StringJoiner;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import net.miginfocom.swing.MigLayout;

public class MergedProjectCellRenderer extends QuickSearchListCellRenderer {

    private static final Icon icon = InstallerGui.loadIcon("install4j_32.png");
    private static final Color color = UiDefaults.placeholderColor;

    private DefaultListCellRenderer defaultRenderer;
    private JLabel iconLabel;
    private StyledLabel summaryLabel;

    public static String describeMerge(MergedProject mergedProject) {
        // Joins the selected merge kinds after the prefix "Merge "; with none selected, the empty
        // value is returned instead. Example: files and styles give "Merge files, styles", while
        // launchers alone gives "Merge launchers".
        StringJoiner stringJoiner = new StringJoiner(", ", "Merge ", "");
        stringJoiner.setEmptyValue("No automatic merging, only selected screens and actions");
        if (mergedProject.isMergeFiles()) {
            stringJoiner.add("files");
        }
        if (mergedProject.isMergeLaunchers()) {
            stringJoiner.add("launchers");
        }
        if (mergedProject.isMergeInstallerApplications()) {
            stringJoiner.add("custom installer applications");
        }
        if (mergedProject.isMergeStyles()) {
            stringJoiner.add("styles");
        }
        return stringJoiner.toString();
    }

    public MergedProjectCellRenderer() {
        defaultRenderer = new DefaultListCellRenderer();

        iconLabel = new JLabel();

        QuickSearchCellRenderer titleRenderer = UiStyles.makeBold(getRenderer());
        titleRenderer.setBackground(UiStyles.defaultControlColor());

        summaryLabel = new StyledLabel();
        summaryLabel.setBackground(UiStyles.defaultControlColor());
        summaryLabel.setBorder(titleRenderer.getBorder());

        // Two columns, with the icon in the first. The title and summary wrap into two rows of the
        // second column, which grows to fill the width.
        setLayout( new MigLayout( "fillx, insets 4, wrap", "[]8[grow, fill]", "[]6[]" ) );
        add(iconLabel, "spany 2");
        add(titleRenderer);
        add(summaryLabel);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
        // Opaque only when selected, so unselected cells let the list background show through.
        setOpaque(selected);
        defaultRenderer.getListCellRendererComponent(list, value, index, selected, cellHasFocus);

        // Values must be MergedProject; anything else fails the cast.
        MergedProject mergedProject = (MergedProject) value;
        // A disabled project draws all three parts disabled.
        boolean enabled = mergedProject.isEnabled();
        QuickSearchCellRenderer renderer = getRenderer();
        renderer.setEnabled(enabled);
        summaryLabel.setEnabled(enabled);
        iconLabel.setEnabled(enabled);

        StyledLabelBuilder builder = new StyledLabelBuilder();
        builder.add(mergedProject.getName(false));
        // The path text uses the placeholder color, except in selected rows, where null leaves the
        // default foreground.
        Color infoColor = selected ? null : color;
        builder.add(" [ ", infoColor);
        builder.add(mergedProject.getProjectFile(), infoColor);
        builder.add("]", infoColor);
        // The title renderer is reused across rows, so old style ranges are cleared before the new
        // text is applied. Example: name Core and file core.install4j show as "Core [
        // core.install4j]".
        renderer.clearStyleRanges();
        builder.configure(renderer);
        updateForRow(list, index);

        summaryLabel.setText(describeMerge(mergedProject));

        iconLabel.setIcon(icon);

        setBackground(defaultRenderer.getBackground());

        Color foreground = defaultRenderer.getForeground();
        iconLabel.setForeground(foreground);
        renderer.setForeground(foreground);
        summaryLabel.setForeground(foreground);

        setBorder(defaultRenderer.getBorder());

        return this;
    }
}
