package com.welneria.internal.gui.view;

import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.welneria.internal.gui.undo.Undoable;

import org.jetbrains.annotations.Nls;

/**
 * A {@link ViewItem view item} is a wrapper of a {@link JComponent} that can be displayed in a view.
 */
public interface ViewItem {

    /**
     * Type name for views.
     */
    String VIEW_TYPE = "view";
    
    /** Child views. */
    Collection<? extends ViewItem> getChildren();
    
    /** Title that identifies the view, used by the view selector. */
    @Nls String getTitle();
    
    /** Returns icon used by the view selector or null if not set. */
    Icon getIcon(boolean small);
    
    /** Returns component to display. */
    JComponent getComponent();
    
    /**
     * Called when the view becomes the displayed one.
     */
    void onActivated();
    
    /** Whether the view selector shows the disabled icon as the regular icon. */
    boolean isIconShownWhenDisabled();
    
    /**
     * Called when another view replaces this one.
     */
    void onDeactivated();
    
    /** True if the view is composed of other views. */
    boolean isExpandable();
    
    /**
     * Called when the view is released.
     */
    void onDisposed();
    
    /** Class used to group similar views together. */
    default Class getItemClass() {
        // By default each implementation class forms its own group.
        return getClass();
    }
    
    /** Returns the item that handles history navigation, or null if none. */
    default Undoable getNavigationHistory(MouseEvent evt) {
        return null;
    }
}
