// Stand-in for JIDE Grids' MultiSelectListChooserPanel (commercial, not on Maven Central): a popup
// panel with a list of the model's values of which several can be chosen; the selected object is
// the array of chosen values.
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.List;

public class MultiSelectListChooserPanel extends ButtonPopupPanel {
    protected final ComboBoxModel<?> _model;
    protected final Class<?> _type;
    protected final ConverterContext _converterContext;
    protected JList<Object> _list;

    public MultiSelectListChooserPanel(ComboBoxModel<?> model, Class<?> type, ConverterContext converterContext, Action okAction, Action cancelAction) {
        super(okAction, cancelAction);
        _model = model;
        _type = type;
        _converterContext = converterContext;
        initComponents();
    }

    protected void initComponents() {
        _list = createList(_model);
        _list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String text = value != null ? ObjectConverterManager.toString(value, _type != null ? _type : value.getClass(), _converterContext) : "";
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        setupList(_list);
        add(new JScrollPane(_list), BorderLayout.CENTER);
        Component buttons = createButtonPanel(0);
        if (buttons != null) {
            add(buttons, BorderLayout.PAGE_END);
        }
        setDefaultFocusComponent(_list);
    }

    @SuppressWarnings("unchecked")
    protected JList<Object> createList(ComboBoxModel<?> model) {
        JList<Object> list = new JList<>((ComboBoxModel<Object>)model);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        return list;
    }

    /** Hook to configure the list after it was created. */
    protected void setupList(JList list) {
        list.setVisibleRowCount(Math.min(Math.max(_model.getSize(), 1), 10));
    }

    protected Object[] getChosenValues() {
        return _list.getSelectedValuesList().toArray();
    }

    protected void setChosenValues(List<Object> values) {
        _list.clearSelection();
        for (int i = 0; i < _model.getSize(); i++) {
            if (values.contains(_model.getElementAt(i))) {
                _list.addSelectionInterval(i, i);
            }
        }
    }

    @Override
    protected void prepareSelectedObject() {
        setSelectedObject(getChosenValues(), false);
    }

    @Override
    public void setSelectedObject(Object object, boolean fireEvent) {
        if (_list != null) {
            setChosenValues(object instanceof Object[] ? Arrays.asList((Object[])object) : List.of());
        }
        super.setSelectedObject(object, fireEvent);
    }
}
