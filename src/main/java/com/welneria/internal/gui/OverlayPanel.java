/*
 * Transparent undoable text field that keeps JIDE overlays in step: every repaint also repaints
 * its overlay, and an enabled change inside a DefaultOverlayable repaints that overlayable's
 * parent so the overlay components reflect the new state.
 */
package com.welneria.internal.gui;

import com.welneria.internal.gui.undo2.UndoableTextField;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.Container;

public class OverlayPanel extends UndoableTextField
{

    public OverlayPanel()
    {
        initUndo();
    }

    public OverlayPanel(int columns)
    {
        super(columns);
        initUndo();
    }

    private void initUndo()
    {
        // Not opaque, so whatever lies behind the field shows through.
        setOpaque(false);
    }

    public void repaint(long tm, int x, int y, int width, int height)
    {
        super.repaint(tm, x, y, width, height);
        OverlayableUtils.repaintOverlayable(this);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        Container parent = getParent();
        if(parent instanceof DefaultOverlayable)
            parent.getParent().repaint();
    }


}
