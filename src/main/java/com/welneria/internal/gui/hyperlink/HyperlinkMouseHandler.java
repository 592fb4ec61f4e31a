/*
 * Turns mouse events on a Swing component into hyperlink hover, press and click behavior.
 * Subclasses supply hitTest, which maps an event to a HoverTarget (the owner of the links, the
 * cell bounds and a renderer component), and getHitObject, which supplies the value handed to the
 * click callback. Every event goes through findLink, which unwraps the renderer to a StyledLabel,
 * turns the mouse x into an offset from the label's text start, and asks the owner's links whether
 * they cover it. A press marks the found link active and remembers it with its owner, and the next
 * release clears that pair, so activeLink and activeOwner only hold a value between a press and
 * its release.
 */
package com.welneria.internal.gui.hyperlink;

import com.welneria.internal.gui.treetable2.TreeTableRenderer;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.swing.StyledLabel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public abstract class HyperlinkMouseHandler<T extends JComponent> {
    /**
     * Static switch shared by every handler; while set, findLink returns null, so no event is
     * consumed, the cursor never changes and no callback fires.
     */
    private static boolean disabled = false;
    public static void setDisabled(boolean disabled) {
        HyperlinkMouseHandler.disabled = disabled;
    }

    private T component;
    private ClickListener callback;
    /**
     * True only after this handler set the hand cursor, so resetCursor restores the default cursor
     * only when this handler changed it.
     */
    private boolean hovered = false;
    /**
     * Set together with activeOwner in findLinkInLabel on a press, and both are cleared together
     * on the next release, when the owner is refreshed so the link repaints in its normal style.
     */
    private StyledLabelHyperlink activeLink;
    private HyperlinkOwner activeOwner;

    protected HyperlinkMouseHandler(T component, ClickListener callback) {
        this.component = component;
        this.callback = callback;
        // Listeners are installed from the constructor, so a handler works as soon as it is
        // created and needs no other reference to stay active.
        installListeners();
    }

    protected abstract HoverTarget hitTest(MouseEvent e);

    protected abstract Object getHitObject(MouseEvent e);

    protected T getComponent() {
        return component;
    }

    private void installListeners() {
        // The existing mouse listeners are removed and then re-added after the hyperlink listener,
        // which puts it first in the registration order, so later listeners can check whether it
        // consumed an event.
        MouseListener[] baseListeners = component.getMouseListeners();
        for (MouseListener listener : baseListeners) {
            component.removeMouseListener(listener);
        }

        component.addMouseListener(new MouseListener() {
            @Override
            public void mouseEntered(MouseEvent e) {
                resetCursor();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                resetCursor();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                handlePress(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                handleRelease(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                handleClick(e);
            }
        });

        for (MouseListener listener : baseListeners) {
            component.addMouseListener(listener);
        }


        component.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                handleMove(e);
            }
        });
    }

    private void handlePress(MouseEvent e) {
        // A press on a link consumes the event, and findLink with true also marks that link
        // active.
        if (findLink(e, true) != null) {
            e.consume();
        }
    }

    private void handleRelease(MouseEvent e) {
        // With false, findLink first clears any active link, then looks for a link at the release
        // point; the event is consumed only if the release is over a link.
        if (findLink(e, false) != null) {
            e.consume();
        }
    }

    private void handleClick(MouseEvent e) {
        StyledLabelHyperlink link = findLinkAt(e);
        if (link != null) {
            // The hit object comes from the subclass; for a tree it is the TreePath under the
            // mouse.
            callback.onClick(new HyperlinkEvent2(component, getHitObject(e), link));
            e.consume();
        }
    }

    private void handleMove(MouseEvent e) {
        StyledLabelHyperlink link = findLinkAt(e);
        if (link != null) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            hovered = true;
        } else {
            resetCursor();
        }
    }

    private void resetCursor() {
        if (hovered) {
            component.setCursor(Cursor.getDefaultCursor());
            hovered = false;
        }
    }

    private StyledLabelHyperlink findLinkAt(MouseEvent e) {
        return findLink(e, null);
    }

    /**
     * press is true for a press, false for a release and null for moves and clicks, which only
     * look up the link and change no state.
     */
    private StyledLabelHyperlink findLink(MouseEvent e, Boolean press) {
        if (disabled) return null;

        // The clearing runs even when the release lands off the link, so a press dragged away from
        // a link still deactivates it.
        if (press != null && !press) {
            if (activeLink != null && activeOwner != null) {
                activeLink.setActive(false);
                activeOwner.refresh();
                activeLink = null;
                activeOwner = null;
            }
        }
        
        HoverTarget target = hitTest(e);
        if (target != null) {
            Component rendererComponent = target.getRendererComponent();
            Rectangle bounds = target.getBounds();
            // Only these three renderer shapes are searched; any other renderer component yields
            // null.
            if (rendererComponent instanceof StyledLabel) {
                return findLinkInLabel((StyledLabel)rendererComponent, bounds, e, press, target);
            } else if (rendererComponent instanceof StyledLabelHolder) {
                StyledLabel styledLabel = ((StyledLabelHolder)rendererComponent).getStyledLabel();
                if (styledLabel != null) return findLinkInLabel(styledLabel, bounds, e, press, target);
            } else if (rendererComponent instanceof TreeTableRenderer) {
                // Each styled child renderer sits at its own offset inside the cell, so its bounds
                // are the cell bounds shifted by its position: a cell at x 100 with a child at x
                // 40 gives column bounds starting at 140. The first child with a hit wins.
                for (TableCellRenderer r : ((TreeTableRenderer)rendererComponent).getRenderers()) {
                    if (r instanceof StyledTableCellRenderer) {
                        StyledTableCellRenderer renderer = ((StyledTableCellRenderer)r);
                        Rectangle columnBounds = new Rectangle(
                                bounds.x + renderer.getX(),
                                bounds.y + renderer.getY(),
                                renderer.getWidth(),
                                renderer.getHeight());
                        StyledLabelHyperlink hyperlink =
                                findLinkInLabel(renderer, columnBounds, e, press, target);
                        if (hyperlink != null) return hyperlink;
                    }
                }
            }
        }

        return null;
    }

    private StyledLabelHyperlink findLinkInLabel(StyledLabel styledLabel,
            Rectangle bounds, MouseEvent e, Boolean press, HoverTarget target) {
        Icon icon = styledLabel.getIcon();
        if (icon != null) {
            // The link text starts after the icon and the gap: bounds.x 10, icon width 16 and gap
            // 4 move the text start to x 30.
            int shift = icon.getIconWidth() + styledLabel.getIconTextGap();
            bounds.x += shift;
            bounds.width -=shift;
        }
        // Relative to the text start: an event at x 45 with text starting at 30 gives hitX 15,
        // which is compared against the link's measured pixel ranges.
        int hitX = e.getX() - bounds.x;

        HyperlinkOwner owner = target.getOwner();
        StyledLabelHyperlink link = findLinkInRange(owner, hitX);
        // Only a press activates a link, and only one not already active, so a repeated press does
        // not refresh the owner again.
        if (link != null && press != null && press && !link.isActive()) {
            activeLink = link;
            activeOwner = owner;
            link.setActive(true);
            owner.refresh();
        }
        return link;
    }

    private StyledLabelHyperlink findLinkInRange(HyperlinkOwner holder, int hitX) {
        // The first link in the owner's list whose ranges cover hitX wins; a null list means no
        // link is found.
        List<StyledLabelHyperlink> links = holder.getLinks();
        if (links != null) {
            for (StyledLabelHyperlink link : links) {
                if (link.hitsAt(hitX)) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Holds what hitTest found under the mouse: the link owner, the cell bounds in component
     * coordinates and the component that renders the cell.
     */
    protected static class HoverTarget {
        private HyperlinkOwner owner;
        private Rectangle bounds;
        private Component rendererComponent;

        protected HoverTarget(HyperlinkOwner owner, Rectangle bounds, Component rendererComponent) {
            this.owner = owner;
            this.bounds = bounds;
            this.rendererComponent = rendererComponent;
        }

        public HyperlinkOwner getOwner() {
            return owner;
        }

        public Rectangle getBounds() {
            return bounds;
        }

        public Component getRendererComponent() {
            return rendererComponent;
        }
    }
}
