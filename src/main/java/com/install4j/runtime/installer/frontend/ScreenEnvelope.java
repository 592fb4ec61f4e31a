package com.install4j.runtime.installer.frontend;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.api.styles.Style;
import com.install4j.runtime.beans.styles.StyleContextImpl;
import com.install4j.runtime.beans.styles.StyleManagerImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a screen inside the style with the given id. The screen's form panel is created first;
 * filling the envelope places the screen's component in the space of the screen as its fill and
 * anchor settings say and hands it to the style as the content.
 */
public abstract class ScreenEnvelope extends JPanel {

    private final Screen screen;
    private final String styleId;
    private FormPanel formPanel;
    private Style style;

    protected ScreenEnvelope(Screen screen, String styleId) {
        super(new BorderLayout());
        this.screen = screen;
        this.styleId = styleId;
    }

    public Screen getScreen() {
        return screen;
    }

    protected void init() {
        initFormPanel();
    }

    /**
     * Creates the form panel and gives it to the screen if the screen shows a form.
     */
    protected void initFormPanel() {
        formPanel = createFormPanel();
        if (screen instanceof FormPanelContainer) {
            ((FormPanelContainer)screen).setFormPanel(formPanel, formPanel.getFormEnvironment());
        }
    }

    protected abstract FormPanel createFormPanel();

    public abstract StyleManagerImpl getStyleManager();

    public FormPanel getFormPanel() {
        return formPanel;
    }

    /**
     * The style that shows the screen, null if the style id names no style.
     */
    public Style getStyle() {
        return style;
    }

    /**
     * Builds the visible content: the screen's component inside its style, or on its own if there
     * is no such style.
     */
    protected void fillScreen() {
        removeAll();
        JComponent contentPanel = createContentPanel();
        StyleManagerImpl styleManager = getStyleManager();
        style = styleManager.getStyleById(styleId);
        if (style != null) {
            styleManager.setTopLevelStyle(style);
            style.setStyleContext(new StyleContextImpl(contentPanel, screen.getTitle(), screen.getSubTitle()));
            styleManager.initializeStyle(style);
            style.willActivate();
            add(style.createComponent(), BorderLayout.CENTER);
        } else {
            add(contentPanel, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    public void setControlButtonText(ControlButtonType buttonType, String text) {
        if (style != null) {
            style.setControlButtonText(buttonType, text);
        }
    }

    /**
     * Called once the envelope is shown: the screen, its style and the form panel are told in this
     * order.
     */
    public void activateScreen() {
        screen.activated();
        if (style != null) {
            style.activated();
        }
        formPanel.activated();
    }

    private JComponent createContentPanel() {
        JComponent component = screen.createComponent();
        if (screen instanceof FormPanelContainer && ((FormPanelContainer)screen).isScrollFormPanel()) {
            JScrollPane scrollPane = new JScrollPane(component);
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            component = scrollPane;
        }
        int fill;
        if (screen.isFillHorizontal()) {
            fill = screen.isFillVertical() ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        } else {
            fill = screen.isFillVertical() ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
        }
        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setOpaque(false);
        contentPanel.add(component, new GridBagConstraints(0, 0, 1, 1, 1, 1, screen.getAnchor().getValue(), fill, new Insets(0, 0, 0, 0), 0, 0));
        return contentPanel;
    }
}
