/*
 * Lays out one row in a GridBagLayout: an optional title label, then a JSeparator. The title is
 * created only when there is label text or an icon, and it then pushes the separator from column 0
 * to column 1. specialTitleFont replaces the title's font and color with the look-and-feel values
 * for titled borders. enabledTitleText sets whether the title is drawn enabled.
 */
package com.install4j.runtime.beans.formcomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * A horizontal separator with an optional title.
 */
public class SeparatorComponent extends AbstractLabelWithIconComponent {

    private boolean specialTitleFont = true;
    /**
     * The default of false draws the title in its disabled look.
     */
    private boolean enabledTitleText;

    public boolean isSpecialTitleFont() {
        return specialTitleFont;
    }

    public void setSpecialTitleFont(boolean specialTitleFont) {
        this.specialTitleFont = specialTitleFont;
    }

    public boolean isEnabledTitleText() {
        return enabledTitleText;
    }

    public void setEnabledTitleText(boolean enabledTitleText) {
        this.enabledTitleText = enabledTitleText;
    }

    /**
     * The title, if there is one, followed by a separator line that takes the remaining width.
     */
    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        // Counts the columns used so far. It stays 0 when there is no title, so the separator
        // takes the first column.
        int column = 0;
        if (!getLabelText().isEmpty() || getLabelIconFile() != null) {
            JLabel titleLabel = createLabel();
            if (specialTitleFont) {
                titleLabel.setFont(UIManager.getFont("TitledBorder.font"));
                titleLabel.setForeground(UIManager.getColor("TitledBorder.titleColor"));
            }
            titleLabel.setEnabled(enabledTitleText);
            // A weight of 0 with no fill keeps the title at its preferred width. The right inset
            // of 5 pixels separates it from the line.
            panel.add(titleLabel, new GridBagConstraints(column++, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        }
        // The only weight of 1 with horizontal fill gives the separator all the width left over.
        panel.add(new JSeparator(), new GridBagConstraints(column, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }
}
