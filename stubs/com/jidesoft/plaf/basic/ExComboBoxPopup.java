// Stand-in for JIDE Grids' ExComboBoxPopup (commercial, not on Maven Central): shows the PopupPanel
// of an AbstractComboBox in a jide-oss JidePopup under the combo box and puts the chosen value into
// the combo box.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.popup.JidePopup;

import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;
import java.awt.Component;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

public class ExComboBoxPopup implements ComboPopup {
    private final AbstractComboBox comboBox;
    private final JList<Object> list;
    private JidePopup window;
    private PopupPanel panel;

    public ExComboBoxPopup(AbstractComboBox comboBox) {
        this.comboBox = comboBox;
        this.list = new JList<>(comboBox.getModel());
        // the combo box shows its panels through the popup its look and feel made last
        comboBox.putClientProperty(ExComboBoxPopup.class, this);
    }

    protected JidePopup createPopupWindow() {
        return new JidePopup();
    }

    public PopupPanel getPopupPanel() {
        return panel;
    }

    @Override
    public void show() {
        if (isVisible() || !comboBox.isShowing()) {
            return;
        }
        panel = comboBox.createPopupComponent();
        if (panel == null) {
            return;
        }
        if (panel.getOkAction() == null) {
            panel.setOkAction(comboBox.getDefaultOKAction());
        }
        if (panel.getCancelAction() == null) {
            panel.setCancelAction(comboBox.getDefaultCancelAction());
        }
        panel.setSelectedObject(comboBox.getSelectedItem(), false);
        PropertyChangeListener onTheFly = evt -> {
            if (comboBox.isPopupUpdatingOnFly()) {
                comboBox.setSelectedItem(evt.getNewValue());
            }
        };
        panel.addPropertyChangeListener(PopupPanel.SELECTED_OBJECT_PROPERTY, onTheFly);
        window = createPopupWindow();
        window.setOwner(comboBox);
        window.getContentPane().add(panel);
        if (panel.getDefaultFocusComponent() != null) {
            window.setDefaultFocusComponent(panel.getDefaultFocusComponent());
        }
        window.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                comboBox.firePopupMenuWillBecomeVisible();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                panel.removePropertyChangeListener(PopupPanel.SELECTED_OBJECT_PROPERTY, onTheFly);
                comboBox.firePopupMenuWillBecomeInvisible();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                comboBox.firePopupMenuCanceled();
            }
        });
        window.showPopup(comboBox);
    }

    @Override
    public void hide() {
        if (window != null) {
            window.hidePopup();
            window = null;
        }
    }

    @Override
    public boolean isVisible() {
        return window != null && window.isPopupVisible();
    }

    @Override
    public JList<Object> getList() {
        return list;
    }

    @Override
    public MouseListener getMouseListener() {
        return null;
    }

    @Override
    public MouseMotionListener getMouseMotionListener() {
        return null;
    }

    @Override
    public KeyListener getKeyListener() {
        return null;
    }

    @Override
    public void uninstallingUI() {
        hide();
    }

    public Component getComboBox() {
        return comboBox;
    }
}
