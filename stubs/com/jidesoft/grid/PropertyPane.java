// Stand-in for JIDE Grids' PropertyPane (commercial, not on Maven Central): a property table with,
// below it in a jide-oss JideSplitPane, the name and description of the selected property.
package com.jidesoft.grid;

import com.jidesoft.swing.JideSplitPane;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

public class PropertyPane extends JPanel {
    protected final PropertyTable _table;
    protected JComponent _descriptionPanel;
    private final JLabel descriptionHeader = new JLabel();
    private final JComponent descriptionArea;

    /** The buttons argument selects tool bar buttons; this pane shows none. */
    public PropertyPane(PropertyTable table, int buttons) {
        super(new BorderLayout());
        _table = table;
        descriptionHeader.setFont(descriptionHeader.getFont().deriveFont(Font.BOLD));
        descriptionArea = createDescriptionArea();
        _descriptionPanel = createDescriptionPanel(descriptionHeader, descriptionArea);
        JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        splitPane.add(createPropertyTablePanel(table));
        splitPane.add(_descriptionPanel);
        add(splitPane, BorderLayout.CENTER);
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                Property property = table.getSelectedProperty();
                updateDescription(property != null ? property.getDisplayName() : "", property != null ? property.getDescription() : "");
            }
        });
    }

    public PropertyTable getPropertyTable() {
        return _table;
    }

    protected Component createPropertyTablePanel(PropertyTable table) {
        return new JScrollPane(table);
    }

    protected JComponent createDescriptionArea() {
        JTextArea area = new JTextArea(3, 20);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        return area;
    }

    protected JPanel createDescriptionPanel(JComponent header, JComponent description) {
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel.add(header, BorderLayout.PAGE_START);
        panel.add(description, BorderLayout.CENTER);
        return panel;
    }

    protected void updateDescription(String propertyName, String description) {
        descriptionHeader.setText(propertyName);
        String text = description != null ? description : "";
        if (descriptionArea instanceof JLabel) {
            ((JLabel)descriptionArea).setText(text);
        } else if (descriptionArea instanceof JTextComponent) {
            ((JTextComponent)descriptionArea).setText(text);
        }
    }
}
