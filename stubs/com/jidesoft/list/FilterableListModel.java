// Stand-in for JIDE Grids' FilterableListModel (commercial, not on Maven Central): the elements of a
// list model that pass a filter, kept up to date with the model.
package com.jidesoft.list;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class FilterableListModel<E> extends AbstractListModel<E> {
    private final ListModel<?> actualModel;
    private final List<Integer> visible = new ArrayList<>();
    private Predicate<Object> filter = element -> true;

    public FilterableListModel(ListModel<?> actualModel) {
        this.actualModel = actualModel;
        actualModel.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                refresh();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                refresh();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                refresh();
            }
        });
        refresh();
    }

    public ListModel<?> getActualModel() {
        return actualModel;
    }

    public void setFilter(Predicate<Object> filter) {
        this.filter = filter;
        refresh();
    }

    /** Filters the model's elements again. */
    public void refresh() {
        visible.clear();
        for (int i = 0; i < actualModel.getSize(); i++) {
            if (filter.test(actualModel.getElementAt(i))) {
                visible.add(i);
            }
        }
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public int getSize() {
        return visible.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E getElementAt(int index) {
        return (E)actualModel.getElementAt(visible.get(index));
    }
}
