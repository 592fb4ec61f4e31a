/*
 * Gives a Swing component copy, cut and paste over the system clipboard by wiring three actions to
 * one shared handler. Each action calls back into copy, cut or paste here. Copy and cut export the
 * selection through TransferHandler's exportToClipboard, while paste reads the clipboard contents
 * and hands them to importData. Subclasses supply the component and the data flavors they accept.
 * A clipboard flavor listener and each export call refreshState, which enables the paste action
 * only while the clipboard holds one of those flavors.
 */
package com.welneria.internal.gui.clipboard;

import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.UiStyles;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

public abstract class ClipboardHandler extends TransferHandler implements ClipboardSupport {
    private CopyAction copyAction;
    private CutAction cutAction;
    private PasteAction pasteAction;
    
	/**
	 * The actions are created before the listener is registered because refreshState reads
	 * pasteAction. In headless mode no listener is added, and refreshState would disable paste
	 * anyway because findFlavor then returns null. Failures to reach the clipboard are printed and
	 * ignored, so construction still succeeds.
	 */
	protected ClipboardHandler() {
	    copyAction = new CopyAction(this);
	    cutAction = new CutAction(this);
	    pasteAction = new PasteAction(this);
	    
	    if (!UiStyles.isHeadless()) {
	        try {
	            Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(
	                e -> refreshState()
	            );
	        }
	        catch (Throwable t) {
	            t.printStackTrace();
	        }
	    }
	}
	
	protected abstract JComponent getComponent();
	
	protected abstract DataFlavor[] getFlavors();
	
	protected abstract DataFlavor getFlavor();
	
	@Override
	public void copy() {
		exportSelection(false);
	}
	
	@Override
	public void cut() {
		exportSelection(true);
	}
	
	@Override
	public void paste() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		// A null requestor is allowed by Clipboard.getContents. An empty clipboard yields null,
		// and paste then does nothing.
		Transferable transferable = clipboard.getContents(null);
		
		if (transferable != null) {
		    importData(new TransferHandler.TransferSupport(getComponent(), transferable));
		}
	}
	
	/**
	 * MOVE versus COPY is what separates cut from copy in TransferHandler's export. refreshState
	 * runs afterwards because the clipboard contents have just changed.
	 */
	protected void exportSelection(boolean removeSelection) {
	    JComponent component = getComponent();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		exportToClipboard(component, clipboard, removeSelection ? MOVE : COPY);
		refreshState();
	}
	
	public void refreshState() {
	    this.pasteAction.setEnabled(this.hasFlavor());
	}
	
	private boolean hasFlavor() {
		return findFlavor() != null;
	}

	/**
	 * Returns the first non-null flavor from getFlavors, in array order, that the system clipboard
	 * currently offers, or null. IllegalStateException, which the clipboard throws while it is
	 * unavailable, is swallowed silently, and other errors are printed. Every failure counts as no
	 * flavor.
	 */
	private DataFlavor findFlavor() {
	    if (!UiStyles.isHeadless()) {
	        try {
	            for (DataFlavor flavor : getFlavors()) {
	                if (flavor != null && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(flavor)) {
	                    return flavor;
	                }
	            }
	            return null; // Did not find a suitable flavor.
	        }
	        catch (Throwable t) {
	            if (!(t instanceof IllegalStateException)) {
	                t.printStackTrace();
	            }
	            return null;
	        }
	    }
        return null;
	}

    protected boolean canImport2(TransferHandler.TransferSupport info) {
	    DataFlavor[] flavors = getFlavors();
	    for (DataFlavor f : flavors) {
	        if (info.isDataFlavorSupported(f)) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public CopyAction getClipboardCopyAction() {
        return copyAction;
    }

    public CutAction getClipboardCutAction() {
        return cutAction;
    }

    public PasteAction getClipboardPasteAction() {
        return pasteAction;
    }

    /**
     * Both directions are offered because exportToClipboard masks the requested action with these
     * source actions, and without MOVE a cut would be reduced to nothing.
     */
    @Override
    public int getSourceActions(JComponent comp) {
        return TransferHandler.COPY_OR_MOVE;
    }

    /**
     * Switches all three actions together. A later refreshState resets only paste, based on the
     * clipboard contents.
     */
    public void setActionsEnabled(boolean enabled) {
        this.copyAction.setEnabled(enabled);
        this.cutAction.setEnabled(enabled);
        this.pasteAction.setEnabled(enabled);
    }
    
    /**
     * A separator goes first, so this is meant to be appended after existing menu items.
     */
    public void populateMenu(JPopupMenu menu) {
        menu.addSeparator();
        menu.add(cutAction);
        menu.add(copyAction);
        menu.add(pasteAction);
    }
    
    /**
     * WHEN_FOCUSED uses the component's own input map, so these bindings fire only while that
     * component has keyboard focus.
     */
    public void installOn(JComponent component) {
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, component, copyAction);
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, component, cutAction);
        KeyBindings.registerAction(JComponent.WHEN_FOCUSED, component, pasteAction);

    }
}
