/*
 * Shared editor that shows a property value as an editable table of key-value pairs. Subclasses
 * turn the stored value into pairs in toPairs and write edited pairs back in fromPairs. The table
 * is created and laid out when the parent window is set, so setValue must come after that, or
 * table is still null. On ok the table's rows are committed and written back.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.pairs;

import com.welneria.internal.gui.HintLabel;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.customizers.PropertyEditorPanel;
import com.install4j.runtime.beans.KeyValuePair;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

public abstract class AbstractPairTableEditor extends PropertyEditorPanel implements ModifiedListener {

    private PairTablePanel table;

    @Override
    public void setValue(Object value, Bean bean) {
        super.setValue(value, bean);
        table.setPairs(toPairs(value));
    }

    // Also decides whether the table accepts duplicate keys.
    public abstract boolean isOrdered();

    protected abstract List<KeyValuePair> toPairs(Object value);

    protected abstract void fromPairs(List<KeyValuePair> pairs);

    @Override
    protected void createTable() {
        super.createTable();
        // isOrdered is passed as allowDuplicates, so ordered editors accept repeated keys and
        // unordered ones reject them.
        table = new PairTablePanel(this, getParentWindow(), getItemName(), getItemNamePlural(), getKeyHeader(), getValueHeader(), isOrdered());
    }

    protected String getItemName() {
        return null;
    }

    protected String getItemNamePlural() {
        return null;
    }

    protected String getKeyHeader() {
        return "key";
    }

    protected String getValueHeader() {
        return "value";
    }

    protected String getHint() {
        return null;
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
        String hint = getHint();
        if (hint != null) {
            HintLabel hintLabel = new HintLabel(hint);
            hintLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            add(hintLabel, BorderLayout.SOUTH);
        }
    }

    @Override
    public boolean ok() {
        // Ends any open cell edit and rebuilds the pair list from the visible rows before
        // conversion, so added, removed and reordered rows are all reflected.
        table.commitRows();
        fromPairs(table.getPairs());
        return true;
    }
}
