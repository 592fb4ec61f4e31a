/*
 * Lays out an optional icon, title, header, a column of command link buttons and a footer in a
 * MigLayout panel. The layout is built once, on the first reshape or size query, so the fluent
 * setters only take effect when called before that. A click on a link records it as selected and
 * reports it to the selection listener. Enter reports each emphasized link and Escape reports
 * null.
 */
package com.welneria.internal.gui.commandlink;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.LabelHolder;
import com.welneria.internal.gui.UiStyles;
import com.install4j.runtime.util.AlertLafHelper;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;

public class CommandLinkGroup extends JPanel implements LabelHolder.Bindable<CommandLinkButton> {

    private boolean built;
    private List<CommandLinkButton> links;
    private @Nls String title;
    private @Localized String header;
    private @Localized String footer;
    private Icon icon;
    private SelectionListener selectionListener;
    private CommandLinkButton selected;
    /**
     * Set while super.getPreferredSize runs, so nested size queries on this panel return the
     * current size instead of measuring again.
     */
    private boolean measuring;

    public CommandLinkGroup(List<CommandLinkButton> links) {
        this.links = links;

        // Both bindings fire while focus is anywhere inside the panel, including on a link button.
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, this, e -> notifySelectedLinks(), KeyEvent.VK_ENTER, 0);
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, this, this, e -> clearSelection(), KeyEvent.VK_ESCAPE, 0);
    }

    public List<CommandLinkButton> getLinks() {
        return links;
    }

    public CommandLinkButton getSelected() {
        return selected;
    }

    public CommandLinkGroup setTitle(@Nls String title) {
        this.title = title;
        return this;
    }

    public @Nls  String getTitle() {
        return title;
    }

    public CommandLinkGroup setHeader(@Localized String header) {
        this.header = header;
        return this;
    }

    public String getHeader() {
        return header;
    }

    public CommandLinkGroup setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public Icon getIcon() {
        return icon;
    }

    public CommandLinkGroup setFooter(@Localized String footer) {
        this.footer = footer;
        return this;
    }

    public String getFooter() {
        return footer;
    }

    public CommandLinkGroup setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    @Override
    public void reshape(int x, int y, int width, int height) {
        // Building here as well as in the size getters ensures the children exist before the panel
        // is first laid out.
        buildLayout();
        super.reshape(x, y, width,height);
    }

    @Override
    public void bindItemSource(LabelHolder.ItemSource<CommandLinkButton> source) {
        // The item source's accept method becomes the selection listener; binding after the layout
        // is built does not wire the buttons.
        setSelectionListener(source::accept);
    }

    private void buildLayout() {
        if (built) {
            return;
        }

        // Buttons are wired only to a listener present at build time; one set later is still used
        // by Enter and Escape but never by clicks.
        if (selectionListener != null) {
            ActionListener al = e -> {
                // selected changes only through button actions, never through the keyboard
                // handlers.
                selected = (CommandLinkButton) e.getSource();
                selectionListener.commandSelected(selected);
            };
            for (CommandLinkButton link: links) {
                link.addActionListener(al);
            }
        }

        // Two columns, one for the icon and a growing one for text and links; rows come from
        // buildRowConstraints in the order components are added.
        setLayout(new MigLayout("insets 10, wrap", "[]unrel[grow]", buildRowConstraints()));
        boolean hasIcon = icon != null;
        if (hasIcon) {
            // The icon spans the title and header rows, keeping that text in the second column;
            // without an icon, title and header span both columns.
            add(new JLabel(icon), "spany 2");
        }
        if (title != null) {
            add(AlertLafHelper.makeAlertTitleLabel(new JLabel(title)), hasIcon ? "" : "spanx");
        }
        if (header != null) {
            add(new DescriptionLabel(header).getComponent(), hasIcon ? "skip" : "spanx");
        }
        for (CommandLinkButton link: links) {
            add(link, "growx, spanx");
        }
        if (footer != null) {
            add(new DescriptionLabel(footer).getComponent(), "spanx");
        }

        setOpaque(true);
        setBackground(UiStyles.defaultControlColor());
        built = true;
    }

    private String buildRowConstraints() {
        // Example: a title, a header, two links and a footer give [][]para[]unrel[]unrel[], a
        // paragraph gap after the text rows and an unrelated gap after each link.
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            sb.append("[]");
        }
        if (header != null) {
            sb.append("[]");
        }
        // para is added only when there is a title or header, so links with no text above them
        // start without that gap.
        if (sb.length() > 0) {
            sb.append("para");
        }
        for (var ignored : links) {
            sb.append("[]unrel");
        }
        if (footer != null) {
            sb.append("[]");
        }
        return sb.toString();
    }

    @Override
    public Dimension getMinimumSize() {
        buildLayout();
        // During a preferred-size measurement the current size is returned instead of a freshly
        // computed minimum.
        if (measuring) return getSize();
        return super.getMinimumSize();
    }

    @Override
    public Dimension getPreferredSize() {
        buildLayout();
        if (measuring) return getSize();

        // The flag is cleared in finally, so an exception while measuring cannot leave later
        // queries stuck on the current size.
        measuring = true;
        try {
            return super.getPreferredSize();
        } finally {
            measuring = false;
        }
    }

    @Override
    public Dimension getMaximumSize() {
        buildLayout();
        return super.getMaximumSize();
    }

    private void notifySelectedLinks() {
        if (selectionListener == null) {
            return;
        }

        for (CommandLinkButton link: links) {
            // Each emphasized link is reported in list order, so one key press can cause several
            // calls or none.
            if (link.isEmphasized()) {
                selectionListener.commandSelected(link);
            }
        }
    }

    private void clearSelection() {
        if (selectionListener == null) {
            return;
        }
        // null is passed as the selection, and the selected field is left as it was.
        selectionListener.commandSelected(null);
    }
}
