// Stand-in for JIDE Grids' PopupPanel (commercial, not on Maven Central): the panel that a combo box
// pops up to choose a value. It holds the chosen object, reports changes of it as the property
// "selectedObject" and to item listeners, and runs the OK/Cancel actions of its combo box.
package com.jidesoft.combobox;

import javax.swing.Action;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;

public class PopupPanel extends JPanel implements ItemSelectable {
    public static final String SELECTED_OBJECT_PROPERTY = "selectedObject";

    private Object selectedObject;
    private Component defaultFocusComponent;
    private Action okAction;
    private Action cancelAction;
    private String title;

    public PopupPanel() {
        super(new BorderLayout());
    }

    public PopupPanel(String title) {
        this();
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        setSelectedObject(selectedObject, true);
    }

    public void setSelectedObject(Object object, boolean fireEvent) {
        Object old = selectedObject;
        selectedObject = object;
        if (fireEvent && !Objects.equals(old, object)) {
            firePropertyChange(SELECTED_OBJECT_PROPERTY, old, object);
            if (old != null) {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
            }
            if (object != null) {
                fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, object, ItemEvent.SELECTED));
            }
        }
    }

    /** Called before the combo box reads the selected object, so that the panel can settle it. */
    protected void prepareSelectedObject() {
    }

    Object commitSelectedObject() {
        prepareSelectedObject();
        return getSelectedObject();
    }

    @Override
    public Object[] getSelectedObjects() {
        return selectedObject != null ? new Object[] {selectedObject} : new Object[0];
    }

    @Override
    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener listener : listenerList.getListeners(ItemListener.class)) {
            listener.itemStateChanged(e);
        }
    }

    public Component getDefaultFocusComponent() {
        return defaultFocusComponent;
    }

    public void setDefaultFocusComponent(Component defaultFocusComponent) {
        this.defaultFocusComponent = defaultFocusComponent;
    }

    public Action getOkAction() {
        return okAction;
    }

    public void setOkAction(Action okAction) {
        this.okAction = okAction;
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    public void setCancelAction(Action cancelAction) {
        this.cancelAction = cancelAction;
    }
}
