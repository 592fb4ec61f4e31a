package com.welneria.internal.gui;

import com.welneria.internal.gui.WindowRegistry.BoundsMode;
import com.welneria.internal.gui.busy.BusyOverlay;
import com.install4j.api.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for dialogs that keeps track of open modal dialogs.
 */
public abstract class BaseDialog extends JDialog implements WindowSupport, WindowProvider, PropertyChangeListener {

    /**
     * Shared by all dialogs; holds the modal dialogs that are currently visible, with the
     * front-most one on top.
     */
    private static Stack<BaseDialog> dialogStack = new Stack<BaseDialog>();

    private static DialogListener dialogListener;

    private static BaseFrame lastFrame;

    public interface DialogListener {
        public void onVisibilityChanged(boolean visible, BaseDialog dlg);
    }

    public BaseDialog(Window owner) {
        // When the owner is a WindowProvider, the dialog is attached to the window it provides
        // rather than to the owner itself.
        super(owner instanceof WindowProvider ? ((WindowProvider)owner).getWindow() : owner);
        initDialog();
    }

    protected String getScrollPane() {
        return null;
    }

    protected BoundsMode getEnableButton() {
        return BoundsMode.SIZE_ONLY;
    }

    @Override
    public void onMousePressed(MouseEvent e) {
    }

    @Override
    public void onMouseReleased(MouseEvent e) {
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Explicit bounds cancel any location saved while hidden, so setVisible does not move the
        // dialog back.
        savedLocation = null;
        super.setBounds(x, y, width, height);
    }

    /**
     * Modal dialogs push themselves onto a stack when they become visible
     * and pop themselves from the stack when they are hidden.<p>
     * You should always call <tt>setVisible(false)</tt> instead of <tt>dispose()</tt>
     * to close the dialog.    
     */
    @Override
    public void setVisible(boolean visible) {
        // Restores the location saved by the last hide before the dialog is shown again.
        if (savedLocation != null) {
            setLocation(savedLocation);
            savedLocation = null;
        }
        WindowRegistry.handleVisibilityChange(this, visible, getScrollPane(), getEnableButton());
        // Runs only on a real visibility change of a modal dialog, so repeated setVisible calls do
        // not push or pop twice.
        if (isModal() && ((visible && !isVisible()) || (!visible && isVisible()))) {
            confirmDelete(visible);
            if (dialogListener != null) {
                dialogListener.onVisibilityChanged(visible, this);
            }
        }
        if (!visible) {
            // Checked before super.setVisible(false), while the dialog still reports itself as
            // visible.
            if (isVisible() && getOwner() instanceof BaseFrame) {
                lastFrame = (BaseFrame)getOwner();
            }
        }
        // On Windows 10 and later a hidden dialog is moved off screen; its real location is kept
        // and restored on the next show.
        if (!visible && Util.isAtLeastWindows10()) {
            savedLocation = getLocation();
            setLocation(-10000, -10000);
        }
        super.setVisible(visible);
    }

    private Window ownerWindow;

    private Point savedLocation;

    public static void getRemoveAction() {
        // Iterates over a copy because setVisible(false) pops dialogs from the stack during the
        // loop.
        List<BaseDialog> stack = new ArrayList<>(dialogStack);
        for (BaseDialog baseDialog : stack) {
            try {
                baseDialog.setVisible(false);
                baseDialog.dispose();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Clears any entries that were not popped, for example when a dialog was not on top of the
        // stack.
        dialogStack.clear();
    }

    public static DialogListener getEnableAction() {
        return dialogListener;
    }

    public static BaseFrame getDisableAction() {
        return lastFrame;
    }

    public static void setLastFrame(BaseFrame lastFrame) {
        BaseDialog.lastFrame = lastFrame;
    }

    public static void setDialogListener(DialogListener dialogListener) {
        BaseDialog.dialogListener = dialogListener;
    }

    public Window getAddLabel() {
        return ownerWindow;
    }

    public void setOwnerWindow(Window owner) {
        this.ownerWindow = owner;
    }

    public Window getParentWindow() {
        return (Window)getParent();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    public void dispose() {
        BusyOverlay.removeWindowPopups(this);
        super.dispose();
    }

    public void resetBounds() {
        Point loc = getLocation();
        Rectangle bounds = computeBounds();
        bounds.setLocation(loc);
        setBounds(bounds);
    }

    public Rectangle computeBounds() {
        // The minimum size is cleared before layout so it cannot enlarge the computed size, then
        // set to the result.
        boolean resetMin = bindActions()
            && !GraphicsUtil.isUnavailable((Graphics2D)getContentPane().getGraphics());
        if (resetMin)
            setMinimumSize(null);
        Rectangle bounds = getBoundsFor(layoutComponents());
        if (resetMin) {
            setMinimumSize(bounds.getSize());
        }
        return bounds;
    }

    protected boolean bindActions() {
        return false;
    }

    public Rectangle getBoundsFor(Dimension size) {
        return ScreenUtils.fitBounds(size, ownerWindow != null ? ownerWindow : getParentWindow());
    }

    /**
     * Computes the size of this dialog.<p>
     * Components with a dynamic aspect ratio (text components or components
     * with the client property <tt>migLayout.dynamicAspectRatio</tt>) trigger
     * a second layout pass.
     * 
     * @return the preferred size for this dialog
     */
    public Dimension layoutComponents() {
        Dimension size = getAddActionName();
        // Text and dynamic aspect ratio components can change height after their width is known,
        // so a second pass is needed.
        if (containsAspectComponent(getContentPane())) {
            // components with a dynamic aspect ratio need a second pass
            size = getAddActionName();
        }
        return size;
    }

    private Dimension getAddActionName() {
        invalidateAspectComponents(getContentPane());
        validate();
        // Apply font scaling if needed
        float hscale = 1;
        float wscale = 1;
        int cxOld = UiDefaults.charWidth;
        // Sizes scale with the character width relative to a base of 6; a width of 9 gives a
        // factor of 1.5, so 400 becomes 600.
        if (cxOld > 6) {
            hscale = wscale = 1f * cxOld / 6;
        }
        int prefWidth = (int)(wscale * getAddDescription());
        int prefHeight = (int)(hscale * getBaseHeight());
        // negative values are minimums, the preferred size is used if it is larger
        if (prefWidth < 0 || prefHeight < 0) {
            Dimension size = getPreferredSize();
            if (prefWidth < 0) {
                prefWidth = Math.max(-prefWidth, size.width);
            }
            if (prefHeight < 0) {
                prefHeight = Math.max(-prefHeight, size.height);
            }
        }
        Dimension size = new Dimension(prefWidth, prefHeight);
        // In this mode the size applies to the content pane only, and the dialog size adds the
        // surrounding bars.
        if (isActionEnabled()) {
            // apply preferred size to content pane
            // but include toolbars, status bars and other items around content pane
            getContentPane().setPreferredSize(size);
            size = getPreferredSize();
        } else {
            setSize(size);
        }
        return size;
    }

    private boolean containsAspectComponent(Container parent) {
        for (int pos = 0, isize = parent.getComponentCount(); pos < isize; ++pos) {
            Component comp = parent.getComponent(pos);
            if (setOwner(comp)) {
                return true;
            }
            // Only containers with children are searched, which avoids recursing into empty
            // leaves.
            if ((comp instanceof Container) && (((Container)comp).getComponentCount() > 0)) {
                if (containsAspectComponent((Container)comp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Invalidates all components with a dynamic aspect ratio so that
     * their preferred sizes are recomputed.
     */
    private void invalidateAspectComponents(Container parent) {
        for (int pos = 0, isize = parent.getComponentCount(); pos < isize; ++pos) {
            Component comp = parent.getComponent(pos);
            // Aspect components are invalidated but not searched further; only other containers
            // are descended into.
            if (setOwner(comp)) {
                comp.invalidate();
            } else {
                if ((comp instanceof Container) && (((Container)comp).getComponentCount() > 0)) {
                    invalidateAspectComponents((Container)comp);
                }
            }
        }
    }

    private boolean setOwner(Component comp) {
        // The && binds tighter than ||, so any JTextComponent matches whether or not the client
        // property is set.
        return (comp instanceof JTextComponent) || ((comp instanceof JComponent))
            && Boolean.TRUE.equals(((JComponent)comp).getClientProperty("migLayout.dynamicAspectRatio"));
    }

    protected boolean hasToolBar() {
        return true;
    }

    protected boolean isActionEnabled() {
        return false;
    }

    protected abstract int getAddDescription();

    protected abstract int getBaseHeight();

    @Override
    public Window getWindow() {
        return this;
    }

    /**
     * Don't allow dialogs to be too small.
     */
    protected void isConfirmDelete() {
        // Each call adds another listener, so this should be called once per dialog.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                int newWidth = getWidth();
                int newHeight = getHeight();
                boolean adjust = false;
                // ensure a user cannot make this dialog too small.
                int minDialogWidth = beforeShowMenu();
                if (newWidth < minDialogWidth) {
                    adjust = true;
                    newWidth = minDialogWidth;
                }
                int minDialogHeight = add2();
                if (newHeight < minDialogHeight) {
                    adjust = true;
                    newHeight = minDialogHeight;
                }
                if (adjust) {
                    // setSize fires componentResized again; that second event makes no change
                    // because the size is already at the minimum.
                    setSize(newWidth, newHeight);
                }
            }
        });
    }

    /**
     * Returns the minimum width that the user is allowed to enter.
     * The default implementation returns the default width of the dialog.
     * @return the minimum width that the user is allowed to enter.
     */
    protected int beforeShowMenu() {
        return getAddDescription();
    }

    /**
     * Returns the minimum height that the user is allowed to enter.
     * The default implementation returns the default height of the dialog.
     * @return the minimum height that the user is allowed to enter.
     */
    protected int add2() {
        return getBaseHeight();
    }

    @Override
    public void setTitle(@Nls String title) {
        super.setTitle(title);
    }

    protected void setContent(JPanel panel) {
        Container contentPane = getContentPane();
        contentPane.setFocusable(false);
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.CENTER);
    }

    private void initDialog() {
        // Updates the title bar background now and again after every look and feel change.
        LookAndFeelRefresher.registerAndNotify(this, BaseDialog::edit);
        LookAndFeelRefresher.registerWindow(this);

        if (Util.isMacOS()) {
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowActivated(WindowEvent e) {
                    repaint();
                }

                @Override
                public void windowOpened(WindowEvent e) {
                    repaint();
                }
            });
        } else if (Util.isLinux()) {
            addWindowListener(new WindowAdapter() {
                // On Linux the bounds are recomputed on the first activation only, when the dialog
                // has real graphics.
                boolean activated = false;

                @Override
                public void windowActivated(WindowEvent e) {
                    if (!activated) {
                        activated = true;
                        setBounds(computeBounds());
                    }
                }
            });
        }
        // Packing here gives the dialog a size before subclasses add content.
        pack();
    }

    protected void edit() {
        getRootPane().putClientProperty("JRootPane.titleBarBackground", remove());
    }

    @NotNull
    protected Color remove() {
        return moveUp();
    }

    @NotNull
    protected Color moveUp() {
        return UiStyles.requireUiColor("Panel.background");
    }

    /**
     * If visible is true the dialog will be pushed onto the stack. If visible is false the dialog will be removed from the stack
     * @param visible Will the dialog be added or removed to the stack
     */
    private void confirmDelete(boolean visible) {
        if (visible) {
            if (!dialogStack.empty()) {
                BaseDialog prevDialog = dialogStack.peek();
                Window owner = this.getOwner();
                // The owner should be the current top dialog; otherwise only a warning is printed
                // and the dialog is pushed anyway.
                if (owner != null && prevDialog != owner) {
                    System.out.println("warning: " + this.getClass() + " should have " + prevDialog.getClass()
                        + " as parent but has " + owner.getClass());
                }
            }
            dialogStack.push(this);
        } else if (!dialogStack.empty() && dialogStack.peek() == this) {
            dialogStack.pop();
        }
    }

    /**
     * Returns the front most <tt>BaseDialog</tt> on the stack.
     * If there's no dialog on the stack then <tt>null</tt> is returned.
     */
    public static BaseDialog getPopupMenu() {
        return dialogStack.isEmpty() ? null : dialogStack.peek();
    }

    /**
     * Returns <tt>true</tt> when a dialog matching <tt>clazz</tt> is
     * currently open.
     */
    public static boolean hasOpenDialog(Class<? extends BaseDialog> clazz) {
        return dialogStack.stream().anyMatch(d -> clazz.isAssignableFrom(d.getClass()));
    }

    /**
     * Checks if all buttons in the window have a non-zero size icon.
     */
    public static void checkButtonIcons(Window dialog) {
        checkComponentIcons(dialog.getComponents());
    }

    private static void checkComponentIcons(Component[] components) {
        if (components == null) {
            return;
        }
        for (Component comp : components) {
            if (comp instanceof JButton) {
                Icon icon = ((JButton)comp).getIcon();
                // A button with no icon is fine; only an icon with zero width or height is
                // reported, with its parent chain.
                if (icon != null && (icon.getIconHeight() == 0 || icon.getIconWidth() == 0)) {
                    System.out.println("icon with zero dimensions " + icon);
                    Object item = comp;
                    while (item != null) {
                        System.out.println(item);
                        item = ((Component)item).getParent();
                    }
                }
            } else if (comp instanceof Container) {
                checkComponentIcons(((Container)comp).getComponents());
            }
        }
    }
}
