package com.install4j.runtime.beans.styles;

import com.install4j.runtime.beans.formcomponents.SystemFormComponent;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The place in a style where the content of the screen is shown.
 */
public class ContentComponent extends SystemFormComponent {

    private transient JPanel contentPanel;

    /**
     * The panel that shows the content of the screen once the style has it.
     */
    @Override
    public JComponent createCenterComponent() {
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);
        return contentPanel;
    }

    /**
     * Shows the content of the screen in place of what was shown before.
     */
    public void setContent(JComponent content) {
        if (contentPanel == null) {
            return;
        }
        contentPanel.removeAll();
        if (content != null) {
            contentPanel.add(content, BorderLayout.CENTER);
        }
        contentPanel.revalidate();
        contentPanel.repaint();
    }
}
