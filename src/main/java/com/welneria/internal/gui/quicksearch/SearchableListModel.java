/*
 * A BusyList that switches off Swing's built-in type-ahead so that only the separate quick search
 * reacts to typing. setSelectionDisabled can also make every keystroke binding report as
 * unregistered.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.busy.BusyList;

import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.text.Position;

public class SearchableListModel<E> extends BusyList<E> implements Searchable
{
    private boolean disabled = false;

    public SearchableListModel()
    {
        super();
    }

    public SearchableListModel(E[] listData)
    {
        super(listData);
    }

    public SearchableListModel(ListModel<E> model)
    {
        super(model);
    }

    public SearchableListModel(Vector<E> listData)
    {
        super(listData);
    }

    @Override
    public int getConditionForKeyStroke(KeyStroke ke)
    {
        // -1 is JComponent's "undefined condition", so while disabled the list claims that no
        // keystroke is bound.
        return disabled ? -1 : super.getConditionForKeyStroke(ke);
    }

    @Override
    public int getNextMatch(String prefix, int startIndex, Position.Bias bias)
    {
        // Always -1, so JList's prefix matching never finds an item and typing never moves the
        // selection.
        return -1;
    }

    @Override
    public void setSelectionDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

}
