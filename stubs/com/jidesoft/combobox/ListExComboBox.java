// Stand-in for JIDE Grids' ListExComboBox (commercial, not on Maven Central): a combo box that pops
// up the list of its model's values and takes the clicked one.
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ListExComboBox extends ExComboBox {

    @SuppressWarnings("unchecked")
    public ListExComboBox(ComboBoxModel<?> model) {
        super((ComboBoxModel<Object>)model, DROPDOWN);
    }

    public ListExComboBox(Object[] items) {
        this(new DefaultComboBoxModel<>(items));
    }

    @Override
    public PopupPanel createPopupComponent() {
        PopupPanel panel = new PopupPanel();
        JList<Object> list = new JList<>(getModel());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(getRenderer());
        list.setSelectedValue(getSelectedItem(), true);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0) {
                    setSelectedItem(getModel().getElementAt(index));
                    hidePopup();
                }
            }
        });
        panel.add(new JScrollPane(list));
        panel.setDefaultFocusComponent(list);
        return panel;
    }
}
