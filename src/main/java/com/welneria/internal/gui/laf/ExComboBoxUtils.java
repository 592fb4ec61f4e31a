/*
 * Adapts combo box UI delegates to an ExComboBox. Inside a JTable it shrinks the preferred height
 * and insets, and it strips listeners that the basic combo UI added. It also builds the editor,
 * renderer and popup. Each builder first reads a class name from the UIManager defaults under the
 * combo's class ID and creates it by reflection. When the key is missing, its value is not a
 * String, or the result has the wrong type, the builder falls back to the JIDE type. The button
 * helpers keep the arrow button's visibility in step with the combo's buttonVisible property:
 * addListenerIfComboBox registers a listener, syncButtonVisibility applies changes and
 * removeVisibilityListener detaches it.
 */
package com.welneria.internal.gui.laf;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.UiStyles;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.plaf.basic.ExComboBoxEditor;
import com.jidesoft.plaf.basic.ExComboBoxPopup;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.popup.JidePopupFactory;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.ResizableWindow;
import com.jidesoft.utils.ReflectionUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Static helpers that supply editors, renderers, popups and buttons for combo box UIs
 * working with an ExComboBox.
 *
 * @see ExComboBox
 *
 */
public class ExComboBoxUtils {

    /**
     * Changes the passed Dimension and returns it. With any JTable ancestor the height becomes 15
     * whatever it was, so 22 becomes 15; the width stays the same.
     */
    public static Dimension limitTableHeight(Dimension prefSize, JComponent comboBox) {
        if (isInTable(comboBox)) {
            prefSize.height = 15;
        }
        return prefSize;
    }

    /**
     * Inside a table the shared zero insets replace the argument rather than changing it, so
     * callers must use the return value.
     */
    public static Insets adjustInsets(Insets insets, JComponent comboBox) {
        if (isInTable(comboBox)) {
            insets = UiStyles.ZERO_INSETS;
        }
        return insets;
    }

    /**
     * Looks through all ancestors, not only the direct parent, so a combo nested in a panel inside
     * a table still counts; a combo with no parent gives false.
     */
    private static boolean isInTable(JComponent comboBox) {
        return SwingUtilities.getAncestorOfClass(JTable.class, comboBox) != null;
    }

    /**
     * Matches on the class name, so listeners whose classes are nested in BasicComboBoxUI match as
     * well.
     */
    public static void removeBasicFocusListeners(Component comboBox) {
        for (FocusListener focusListener : comboBox.getFocusListeners()) {
            if (focusListener.getClass().getName().contains("BasicComboBoxUI")) {
                comboBox.removeFocusListener(focusListener);
            }
        }
    }

    /**
     * Returns null when the key is absent, the value is not a String, or the created object is not
     * a ComboBoxEditor; the named class needs a (ComboBoxEditor, ExComboBox) constructor.
     */
    private static ComboBoxEditor createEditorFromUI(ComboBoxEditor editor, ExComboBox exComboBox) {
        Object property = UIManager.getDefaults().get(exComboBox.getUIComboBoxEditorClassID());
        if (property instanceof String) {
            Object ret = ReflectionUtils.createInstance((String) property, new Class[] { ComboBoxEditor.class, ExComboBox.class}, new Object[] {editor, exComboBox});
            if (ret instanceof ComboBoxEditor) {
                return (ComboBoxEditor)ret;
            }
        }
        return null;
    }

    static ComboBoxEditor getEditor(ComboBoxEditor editor, ExComboBox exComboBox) {
        ComboBoxEditor ui = createEditorFromUI(editor, exComboBox);
        // The supplier runs only when no UI-configured editor was made, so the fallback is never
        // built needlessly.
        return Objects.requireNonNullElseGet(ui, () -> new ExComboBoxEditor(editor, exComboBox));
    }

    /**
     * Same lookup as for the editor, using the renderer class ID and a (ListCellRenderer,
     * ExComboBox) constructor.
     */
    private static ListCellRenderer createRendererFromUI(ListCellRenderer renderer, ExComboBox exComboBox) {
        Object property = UIManager.getDefaults().get(exComboBox.getUIComboBoxRendererClassID());
        if (property instanceof String) {
            Object ret = ReflectionUtils.createInstance((String) property, new Class[] { ListCellRenderer.class, ExComboBox.class }, new Object[] {renderer, exComboBox});
            if (ret instanceof ListCellRenderer) {
                return (ListCellRenderer)ret;
            }
        }
        return null;
    }

    public static ListCellRenderer getRenderer(ListCellRenderer renderer, ExComboBox exComboBox) {
        ListCellRenderer ui = createRendererFromUI(renderer, exComboBox);
        return Objects.requireNonNullElseGet(ui, () -> new ExComboBoxRenderer(renderer, exComboBox));
    }

    private static ComboPopup createPopupFromUI(ExComboBox comboBox) {
        Object property = UIManager.getDefaults().get(comboBox.getUIComboBoxPopupClassID());
        if (property instanceof String) {
            // The named popup class needs a constructor that takes a JComboBox; the ExComboBox is
            // passed as that argument.
            Object ret = ReflectionUtils.createInstance((String) property, new Class[] { JComboBox.class }, new Object[] {comboBox});
            if (ret instanceof ComboPopup) {
                return (ComboPopup)ret;
            }
        }
        return null;
    }

    static ComboPopup getPopup(ExComboBox comboBox) {
        ComboPopup ui = createPopupFromUI(comboBox);
        // The fallback popup keeps its heavyweight window at the point where it was last shown.
        return Objects.requireNonNullElseGet(ui, () -> new ExComboBoxPopup(comboBox) {
            protected JidePopup createPopupWindow() {
                JidePopup popup = new JidePopup() {
                    // Set on each show and read by the container's setBounds, so a show must
                    // happen before that container's bounds are set.
                    private Point anchorPoint;

                    @Override
                    protected void internalShowPopup(int x, int y, Component popup) {
                        anchorPoint = new Point(x, y);
                        super.internalShowPopup(x, y, popup);
                    }

                    @Override
                    protected ResizableWindow createHeavyweightPopupContainer(final Component owner) {
                        Window ow = parentWindow(owner);
                        ResizableWindow container = new ResizableWindow(ow) {
                            @Override
                            public void setBounds(int x, int y, int width, int height) {
                                // Ignores the requested x and y and keeps the last show point,
                                // while still applying the new width and height.
                                super.setBounds(anchorPoint.x, anchorPoint.y, width, height);
                            }
                        };
                        container.setName("JidePopup");
                        container.getContentPane().add(this);

                        // Optional window hints read from the popup's client properties; a value
                        // of any other type is ignored.
                        Object windowOpaque = getClientProperty("windowOpaque");
                        if (windowOpaque instanceof Boolean) {
                            JideSwingUtilities.setWindowOpaque(container, (boolean) windowOpaque);
                        }
                        Object windowOpacity = getClientProperty("windowOpacity");
                        if (windowOpacity instanceof Float) {
                            JideSwingUtilities.setWindowOpacity(container, (float) windowOpacity);
                        }
                        Object windowShape = getClientProperty("windowShape");
                        if (windowShape instanceof Shape) {
                            JideSwingUtilities.setWindowShape(container, (Shape) windowShape);
                        }

                        return container;
                    }

                    // falls back to the current window when the owner has no window ancestor
                    private Window parentWindow(final Component owner) {
                        Window parent = SwingUtilities.getWindowAncestor(owner);
                        if (parent != null) {
                            return parent;
                        }
                        parent = BaseFrame.getCurrentWindow();
                        if (parent != null) {
                            return parent;
                        }
                        // When neither the owner's ancestor nor the current window can be found,
                        // this fails instead of creating a window with no owner.
                        throw new IllegalStateException("Parent window of " + owner + " is null");
                    }

                    public ComponentUI getComponentUI() {
                        return super.getUI();
                    }
                };

                // A factory value of -1 leaves this popup's own type unchanged.
                int popupType = JidePopupFactory.getPopupType();
                if (popupType != -1) {
                    popup.setPopupType(popupType);
                }

                popup.setDetached(false);

                popup.setResizable(false);
                // Tags the popup as a combo popup.
                popup.putClientProperty("popupType", "comboBox");
                popup.setPopupBorder(BorderFactory.createEmptyBorder());

                return popup;
            }
        });
    }

    public static boolean showPopupIfNeeded(ExComboBox comboBox) {
        // Shows the popup when the down-key behavior equals 1 and reports whether it did; a null
        // combo returns false.
        if (comboBox != null && (comboBox.getDownKeyBehavior() == 1 || comboBox.getModel().getSize() < 0)) {
            comboBox.showPopup();
            return true;
        }
        return false;
    }

    /**
     * The combo's own JButton wins. Otherwise the arrow button is used: it is hidden when
     * exComboBox is null and follows isButtonVisible otherwise.
     */
    public static JButton getButton(ExComboBox exComboBox, JComboBox comboBox, JButton arrowButton) {
        if (exComboBox != null) {
            AbstractButton b = exComboBox.createButtonComponent();
            if (b instanceof JButton) {
                b.setVisible(exComboBox.isButtonVisible());
                return (JButton) b;
            }
        }
        // Copies the arrow button's doNotCancelPopup hint onto the combo, even when that value is
        // null.
        comboBox.putClientProperty("doNotCancelPopup", arrowButton.getClientProperty("doNotCancelPopup"));
        arrowButton.setVisible(exComboBox != null && exComboBox.isButtonVisible());
        return arrowButton;
    }

    public static void syncButtonVisibility(PropertyChangeEvent evt, JButton button, ExComboBox exComboBox) {
        // Events for any other property leave the button alone.
        if ("buttonVisible".equals(evt.getPropertyName())) {
            button.setVisible(exComboBox.isButtonVisible());
        }
    }

    public static void removeVisibilityListener(ExComboBox exComboBox, PropertyChangeListener buttonVisibilityChangeListener) {
        if (exComboBox != null) {
            exComboBox.removePropertyChangeListener(buttonVisibilityChangeListener);
        }
    }

    /**
     * Returns the ExComboBox so that the caller can later pass it to removeVisibilityListener. For
     * any other component it registers nothing and returns null.
     */
    public static ExComboBox addListenerIfComboBox(JComponent editorComp, PropertyChangeListener buttonVisibilityChangeListener) {
        if (editorComp instanceof ExComboBox) {
            ExComboBox exComboBox = (ExComboBox)editorComp;
            exComboBox.addPropertyChangeListener(buttonVisibilityChangeListener);
            return exComboBox;
        }
        return null;
    }
}
