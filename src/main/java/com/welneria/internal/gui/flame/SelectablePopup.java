/*
 * A movable popup attached to the browser's view component that shows one node's details in a
 * DetailPane. Any text selected in the pane is formatted, copied to the system clipboard,
 * deselected and announced by a balloon tip. Showing another node or hiding the popup hides that
 * tip. Mouse presses, releases and wheel events are converted to view coordinates and passed to
 * the browser; wheel events also hide the popup. setupPopup relies on textArea having been created
 * earlier in createLockButton.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.MovablePopup;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.balloon.FadingBalloonTip;
import com.welneria.internal.gui.quicksearch.CellContext;
import com.jidesoft.swing.ResizablePanel;
import com.jidesoft.swing.ResizableWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectablePopup<N extends Item> extends MovablePopup {
    private DetailPane<N> textArea;
    private GroupBrowser<N> navigator;

    private FadingBalloonTip tooltip;

    public SelectablePopup(GroupBrowser<N> owner) {
        super(owner.getView().getComponent(), true);
        this.navigator = owner;
    }

    protected GroupBrowser<N> getOwnerBounds() {
        return navigator;
    }

    public void showNode(N node, @Nullable CellContext cellContext) {
        hideTooltip();
        textArea.showItem(node, cellContext);
    }

    @Override
    protected void createLockButton() {
        super.createLockButton();
        textArea = new DetailPane<N>();
        // Wheel turns over the text also reach the view instead of stopping at the popup.
        addWheelForwarding(textArea);
    }

    @Override
    protected void setupPopup() {
        super.setupPopup();

        Container contentPane = getContentPane();
        contentPane.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
        contentPane.add(textArea, "growx, wmax 450");

        textArea.getCaret().setSelectionVisible(true);
        textArea.addCaretListener(ce -> {
            // Mark and dot differ only when some text is selected.
            if (ce.getMark() != ce.getDot()) {
                StringSelection stringSelection = new StringSelection(formatCopyText(textArea.getSelectedText()));
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
                // Clearing the selection fires another caret event with mark equal to dot, which
                // is ignored. It also leaves getSelectedText null for handleMouseReleased.
                textArea.select(0, 0);

                if (SelectablePopup.this.isShowing()) {
                    Point locationOnScreen = SelectablePopup.this.getLocationOnScreen();
                    // The popup's screen position is converted into view coordinates, and the tip
                    // is placed 10 pixels to its right.
                    SwingUtilities.convertPointFromScreen(locationOnScreen, navigator.getView().getComponent());

                    tooltip = FadingBalloonTip.showTip(SwingMessages.getMessage("selection.copied.to.clipboard.label"), navigator.getView().getComponent(),
                            locationOnScreen.x + 10, locationOnScreen.y);
                }
            }
        });
    }

    @Override
    public void hidePopupImmediately(boolean onlyIfTransient) {
        super.hidePopupImmediately(onlyIfTransient);
        hideTooltip();
    }

    private void hideTooltip() {
        if (tooltip != null) {
            tooltip.hide();
            tooltip = null;
        }
    }

    protected String formatCopyText(String selectedText) {
        // Returns null by default; an overriding class decides the copied text.
        return null;
    }

    @Override
    protected ResizablePanel createLightweightPopupContainer(Component popupComponent) {
        return addWheelForwarding(super.createLightweightPopupContainer(popupComponent));
    }

    @Override
    protected ResizableWindow createHeavyweightPopupContainer(Component popupComponent) {
        return addWheelForwarding(super.createHeavyweightPopupContainer(popupComponent));
    }

    /**
     * Used for the text pane and for both popup containers; the component is returned so calls can
     * be chained.
     */
    private <T extends Component> T addWheelForwarding(T component) {
        component.addMouseWheelListener(me -> {
            hidePopup();
            forwardWheelEvent(me);
        });
        return component;
    }

    private void forwardWheelEvent(MouseEvent me) {
        navigator.getView().getComponent().dispatchEvent(convertEvent(me));
    }

    @Override
    protected boolean shouldSetPreferredSize() {
        return false;
    }

    @Override
    protected void handleMousePressed(MouseEvent e) {
        super.handleMousePressed(e);
        dispatchToNavigator(e);
    }

    protected void handleMouseReleased(MouseEvent me) {
        // a pending text selection keeps the release from reaching the navigator
        if (textArea.getSelectedText() == null) {
            super.handleMousePressed(me);
            dispatchToNavigator(me);
            navigator.processRelease(convertEvent(me));
        }
    }

    private void dispatchToNavigator(MouseEvent me) {
        navigator.processPress(convertEvent(me));
    }

    @NotNull
    private MouseEvent convertEvent(MouseEvent me) {
        // Rebases the event from its source component onto the view component.
        return SwingUtilities.convertMouseEvent(me.getComponent(), me, navigator.getView().getComponent());
    }
}
