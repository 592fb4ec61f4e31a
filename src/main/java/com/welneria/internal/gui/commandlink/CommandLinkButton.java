/*
 * A button that builds its own content: an icon, a title, and, depending on withDefault, either a
 * help label or a description line. All of these live in a hidden IconPanel that the button paints
 * as its icon. The panel is built lazily, on the first reshape, minimum-size or icon query, from
 * whatever the fluent with* setters have stored by then, so those setters must run before the
 * button is laid out. Tooltips inside the panel become HelpLabel hit tests in button coordinates,
 * because the hidden panel itself receives no mouse events.
 */
package com.welneria.internal.gui.commandlink;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.IconLoader;
import com.welneria.internal.gui.PanelCustomizer;
import com.welneria.internal.gui.UiStyles;
import com.install4j.runtime.util.AlertLafHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ButtonUI;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class CommandLinkButton extends JButton {
    private static final Icon defaultIcon = IconLoader.loadIcon("command_link_12.png");

    private Icon icon;
    private String text;
    
    @Localized
    private String description;
    private boolean defaultChoice;
    private boolean emphasized;
    private Object value;
    private PanelCustomizer listener;
    
    private IconPanel iconPanel;
    private boolean initialized;

    private static BufferedImage toImage(Icon icon) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        icon.paintIcon(null, g2, 0, 0);
        g2.dispose();
        return image;
    }

    public CommandLinkButton(String title) {
        this(title, null);
    }

    /**
     * The constant's toString becomes the title and its name becomes the component name, replacing
     * the setName(title) done by the main constructor.
     */
    public CommandLinkButton(Enum<?> value) {
        this(value.toString(), value);
        setName(value.name());
    }

    public CommandLinkButton(@Nls String title, Object value) {
        this.setLayout(new MigLayout("insets 0", "[grow]"));

        text = title;
        this.value = value;
        // The title doubles as the component name until withName or the enum constructor replaces
        // it.
        this.setName(title);

        // Starts with the default icon. withIcon can still replace it before the panel is built.
        this.withIcon((Icon) null);
        // Goes through JButton's setUI directly because this class's own setUI discards every UI.
        // That keeps the custom UI in place when the look and feel is updated.
        super.setUI(new CommandLinkButtonUI());
        putClientProperty("migLayout.dynamicAspectRatio", Boolean.TRUE);
        
        // Removing the button from its hierarchy closes any open help popups, so none is left on
        // screen without its owner.
        this.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent e) {
            }

            @Override
            public void ancestorRemoved(AncestorEvent e) {
                HelpLabel.hideAllPopups();
            }

            @Override
            public void ancestorMoved(AncestorEvent e) {
            }
        });
        
        // Until this flag is set, getIcon returns a blank icon instead of building the panel. This
        // prevents an IconPanel from being created while the constructor is still assigning the
        // text and icon it reads.
        initialized = true;
    }
    
    /**
     * Every child, the IconPanel included, is added with growx whatever the caller passed, so it
     * fills the single growing column set in the constructor.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, "growx", index);
    }

    public String getTitle() {
        return text;
    }

    @Localized
    public String getDescription() {
        return description;
    }

    /**
     * A null icon falls back to the default icon. The icon is read when IconPanel is built and
     * again on every paint. A later change therefore updates the picture but not the alignment
     * chosen from the icon's height.
     */
    public CommandLinkButton withIcon(Icon icon) {
        this.icon = (icon == null) ? defaultIcon : icon;
        return this;
    }

    public CommandLinkButton withDescription(@Localized @Nls String description) {
        this.description = description;
        return this;
    }

    /**
     * A default choice shows its description in a help label beside the title instead of on a line
     * below it.
     */
    public CommandLinkButton withDefault(boolean defaultChoice) {
        this.defaultChoice = defaultChoice;
        return this;
    }

    public boolean isDefault() {
        return defaultChoice;
    }

    /**
     * Emphasis only changes which border CommandLinkButtonUI uses when the button lacks focus.
     */
    public CommandLinkButton withEmphasized(boolean emphasized) {
        this.emphasized = emphasized;
        return this;
    }

    public boolean isEmphasized() {
        return emphasized;
    }

    public CommandLinkButton withName(String name) {
        this.setName(name);
        return this;
    }

    public CommandLinkButton withValue(Object value) {
        this.value = value;
        return this;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The customizer receives the freshly built IconPanel. Tooltips it sets there are then turned
     * into help popups.
     */
    public CommandLinkButton withListener(PanelCustomizer listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void setUI(ButtonUI ui) {
        // ignore
    }

    /**
     * The panel is sized to the new button size before the button itself is reshaped, so the icon
     * the UI paints matches the button's area.
     */
    @Override
    public void reshape(int x, int y, int w, int h) {
        ensureIconPanel();
        iconPanel.setSize(w, h);
        super.reshape(x, y, w, h);
    }

    /**
     * The panel is built on first need rather than in the constructor, so with* calls made after
     * construction are reflected. Once it is built, title, description, default state and listener
     * are fixed. setIcon makes the panel the icon the UI paints.
     */
    private void ensureIconPanel() {
        if (iconPanel == null) {
            iconPanel = new IconPanel();
            add(iconPanel);
            setIcon(iconPanel);
        }
    }

    /**
     * The minimum width comes from the title alone, so a long description does not force the
     * button wider. The height stays the button's own minimum.
     */
    @Override
    public Dimension getMinimumSize() {
        ensureIconPanel();
        Dimension size = super.getMinimumSize();
        size.width = iconPanel.titleLabel.getMinimumSize().width;
        return size;
    }

    @Override
    public Icon getIcon() {
        if (!initialized) {
            return UiStyles.blankIcon;
        }
        ensureIconPanel();
        return super.getIcon();
    }

    @Override
    public String toString() {
        return "CommandLinkButton{text='" + text + "'}";
    }

    /**
     * Hidden child panel whose painting serves as the button's icon. The UI's icon painting calls
     * paintIcon here, and the icon's size is simply the panel's size.
     */
    private class IconPanel extends JPanel implements Icon {
        private JLabel titleLabel;
        private JLabel iconLabel;
        private HtmlLabel descriptionComponent;

        private IconPanel() {
            super(false);
            setOpaque(false);
            setVisible(false);
            setLayout(new MigLayout("insets 12 7 7 7", "[]7[grow]"));

            titleLabel = (JLabel) AlertLafHelper.makeAlertTitleLabel(new JLabel(text));
            
            // icons smaller than the title font are centered on the title line
            String layoutConstraint;
            // For example, a 10-pixel icon with a 13-point title font satisfies 10 < 13 and gets
            // the centered constraint. An icon as tall as the font or taller is aligned to the top
            // and spans all rows.
            if (icon.getIconHeight() < titleLabel.getFont().getSize()) {
                layoutConstraint = "aligny center, gaptop 3";
            }
            else {
                layoutConstraint = "aligny top, spany";
            }

            iconLabel = new JLabel(icon);
            add(iconLabel, layoutConstraint);

            // A default choice puts a help label on the title row via split. Otherwise the title
            // takes the row alone.
            boolean isDefault = isDefault();
            add(titleLabel, isDefault ? "split" : "");

            if (isDefault) {
                HelpLabel helpLabel = new HelpLabel(description);
                add(helpLabel);
                attachTooltip(helpLabel, helpLabel);
            }

            // "newline, skip" starts a new row and skips the icon column, so the description sits
            // under the title. Default choices never get this line.
            if (description != null && !isDefault) {
                descriptionComponent = new DescriptionLabel(description);
                add(descriptionComponent, "newline, skip");
            }
            // Tooltips are gathered only after the customizer has added its components, so those
            // components get help popups too.
            if (listener != null) {
                listener.customize(this);
                installTooltips(this);
            }
        }

        /**
         * Depth-first search. A component with a tooltip gets a HelpLabel and its children are not
         * searched further; otherwise each JComponent child is visited.
         */
        private void installTooltips(JComponent component) {
            String tooltip = component.getToolTipText();
            if (tooltip != null) {
                attachTooltip(component, new HelpLabel(tooltip));
            }
            else {
                for (int i = 0, count = component.getComponentCount(); i < count; i++) {
                    Component child = component.getComponent(i);
                    if (child instanceof JComponent) {
                        installTooltips((JComponent) child);
                    }
                }
            }
        }

        /**
         * The hit test gets a point in button coordinates and converts it into the parent's
         * coordinates, because getBounds is relative to the parent.
         */
        private void attachTooltip(final JComponent component, HelpLabel helpLabel) {
            helpLabel.addHitTester(CommandLinkButton.this, p -> {
                p = SwingUtilities.convertPoint(CommandLinkButton.this, p, component.getParent());
                return component.getBounds().contains(p);
            });
        }

        /**
         * The current icon is set again so that a later withIcon shows, then the whole panel is
         * painted with the graphics the UI passes in. x and y are ignored, and the panel paints
         * from the graphics origin.
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            iconLabel.setIcon(icon);
            paint(g);
        }

        /**
         * The icon is as large as the panel, which reshape sizes to the whole button.
         */
        @Override
        public int getIconWidth() {
            return getWidth();
        }

        @Override
        public int getIconHeight() {
            return getHeight();
        }
    }
}
