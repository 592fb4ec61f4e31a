/*
 * Shows the current step's title and hint text above a separator, with back and forward buttons
 * that move the selection in the host's view selector. The constructor builds the widgets, lays
 * them out, and then wires clicks and Alt+Left/Alt+Right to goBack and goForward. That order
 * matters because layout and binding use the fields that initComponents creates. Both navigation
 * methods walk selectable nodes from the current selection and pass over nodes deeper than level
 * 2. updateText refreshes the labels and recomputes which buttons are enabled.
 */
package com.install4j.gui;

import com.welneria.internal.gui.ButtonLayouts;
import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.view.ViewNode;
import com.welneria.internal.gui.view.ViewSelector;
import com.install4j.InstallerGui;
import com.install4j.api.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class NavigationBar extends JPanel {
    private static final Icon BACK_ICON = InstallerGui.loadIcon("browser_backward_32.png");
    private static final Icon FORWARD_ICON = InstallerGui.loadIcon("browser_forward_32.png");
    /**
     * Used as preferred, minimum and maximum size, so each navigation button stays exactly 40 by
     * 40 pixels.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(40, 40);

    /**
     * Alt+Right and Alt+Left; the same constants feed both the tooltips and the key bindings, so
     * the shortcut shown always matches the one bound.
     */
    private static final KeyStroke NEXT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK);
    private static final KeyStroke PREVIOUS_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK);

    private JLabel titleLabel;
    private JButton backButton;
    private JButton forwardButton;
    private HintLabel messageArea;
    private MainViewPanel host;

    public NavigationBar(MainViewPanel host) {
        this.host = host;
        initComponents();
        layoutComponents();
        bindActions();
    }

    /**
     * Meant to run after the selection changes: back is enabled only while the view selector
     * reports a parent item, and forward only while it reports a next sibling item.
     */
    public void updateText(String title, String text) {
        titleLabel.setText(title);
        messageArea.setText(text);

        backButton.setEnabled(host.getViewPane().getParentItem() != null);
        forwardButton.setEnabled(host.getViewPane().getNextSiblingItem() != null);
    }

    private void initComponents() {
        titleLabel = new JLabel("");
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 15f));

        backButton = createNavButton(BACK_ICON);
        backButton.setToolTipText("Previous step" + KeyBindings.formatKeyStroke(PREVIOUS_KEY));
        forwardButton = createNavButton(FORWARD_ICON);
        forwardButton.setToolTipText("Next step" + KeyBindings.formatKeyStroke(NEXT_KEY));

        messageArea = new HintLabel();
        if (Util.isMacOS()) {
            messageArea.setFont(UIManager.getFont("small.font"));
        }
        // Reserves room for two lines of hint text; with a 12 point font the area is 12 * 2 + 10 =
        // 34 pixels tall, fixed by equal minimum, preferred and maximum heights, while the width
        // may grow without limit.
        int height = messageArea.getFont().getSize() * 2 + 10;
        messageArea.setMinimumSize(new Dimension(100, height));
        messageArea.setPreferredSize(new Dimension(100, height));
        messageArea.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
    }

    private void layoutComponents() {
        // A bare wrap starts a new row after the two declared columns: title and toolbar share the
        // first row, the hint area takes the first column of the second, and the separator spans
        // the third row 8 pixels below.
        setLayout(new MigLayout("insets 3 0 3 0, wrap", "[grow][]", "[][grow]8[]"));
        setBackground(UiStyles.defaultControlColor());
        setOpaque(true);

        add(titleLabel, "gapleft 10, growx");
        add(createToolBar(), "gapright 3");
        add(messageArea, "gapleft 10, growx, wrap");
        JSeparator sep = new JSeparator();
        // Pinning the minimum to the preferred size keeps the layout from squeezing the separator
        // away.
        sep.setMinimumSize(sep.getPreferredSize());
        add(sep, "spanx, growx");
    }

    private void bindActions() {
        backButton.addActionListener(e -> goBack());
        forwardButton.addActionListener(e -> goForward());
        // Keyboard access does not depend on the buttons, which createNavButton makes unfocusable;
        // the bindings use the focused-ancestor condition and are given the host.
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, backButton, host, e -> goBack(), PREVIOUS_KEY);
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, forwardButton, host, e -> goForward(), NEXT_KEY);
    }

    /**
     * Steps backwards through getPreviousSelectable until it reaches a node of level 2 or less; if
     * none remains, the selection is left as it is. A selected node must exist when this runs.
     */
    private void goBack() {
        ViewSelector viewPane = host.getViewPane();
        ViewNode sel = viewPane.getSelectedNode();
        ViewNode previous = sel;
        do {
            previous = previous.getPreviousSelectable();
        } while (previous != null && shouldSkip(previous));

        if (previous != null) {
            viewPane.selectNode(previous);
        }
    }

    /**
     * Mirrors goBack: from a level-2 node followed by two level-3 nodes and then a level-1 node,
     * the level-1 node is selected.
     */
    private void goForward() {
        ViewSelector viewPane = host.getViewPane();
        ViewNode sel = viewPane.getSelectedNode();

        ViewNode next = sel;
        do {
            next = next.getNextSelectable();
        } while (next != null && shouldSkip(next));

        if (next != null) {
            viewPane.selectNode(next);
        }
    }

    private boolean shouldSkip(@NotNull ViewNode viewNode) {
        return viewNode.getLevel() > 2;
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar() {
            @Override
            public void updateUI() {
                // updateUI reinstalls the look-and-feel border, so the border is cleared again
                // after every look-and-feel change, not only at creation.
                super.updateUI();
                setBorder(null);
            }
        };
        toolBar.setBackground(UiStyles.defaultControlColor());
        toolBar.setOpaque(true);


        toolBar.add(backButton);
        toolBar.add(forwardButton);
        toolBar.setFloatable(false);
        return toolBar;
    }

    private JButton createNavButton(Icon icon) {
        JButton button = new JButton();
        button.setIcon(icon);
        button.setText(null);
        button.setPreferredSize(BUTTON_SIZE);
        button.setMinimumSize(BUTTON_SIZE);
        button.setMaximumSize(BUTTON_SIZE);
        button.setToolTipText(null);
        ButtonLayouts.setCompactSize((AbstractButton) button);
        button.setBorderPainted(false);
        button.setOpaque(true);
        // Not focusable, so clicking a button does not pull keyboard focus away from the content.
        button.setFocusable(false);
        return button;
    }
}
