// Stand-in for JIDE Grids' QuickListFilterField (commercial, not on Maven Central): a filter field
// over a list model; show getDisplayListModel() in the list to see only the matching elements.
package com.jidesoft.list;

import com.jidesoft.grid.QuickFilterField;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class QuickListFilterField extends QuickFilterField {
    private final ListModel<?> listModel;
    private final FilterableListModel displayListModel;

    public QuickListFilterField() {
        this(new DefaultListModel<>());
    }

    public QuickListFilterField(ListModel<?> listModel) {
        this.listModel = listModel;
        this.displayListModel = new FilterableListModel(listModel);
    }

    public ListModel<?> getListModel() {
        return listModel;
    }

    public FilterableListModel getDisplayListModel() {
        return displayListModel;
    }

    @Override
    public void applyFilter(String text) {
        displayListModel.setFilter(element -> matches(element == null ? null : element.toString(), text));
    }
}
