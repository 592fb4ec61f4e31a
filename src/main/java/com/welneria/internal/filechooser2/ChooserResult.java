package com.welneria.internal.filechooser2;

import com.welneria.internal.model.NamedItem;

/**
 * What the user chose in a {@link ChooserDialog}: the typed name and the item it refers to. Both are
 * null when the dialog was cancelled.
 *
 * @param <T> the item type
 */
public class ChooserResult<T extends NamedItem> {

    private final String name;
    private final NamedItem item;
    private final boolean move;

    public ChooserResult(String name, NamedItem item, boolean move) {
        this.name = name;
        this.item = item;
        this.move = move;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public T getItem() {
        return (T) item;
    }

    /**
     * Whether the dialog moves the item rather than copying it.
     */
    public boolean isMove() {
        return move;
    }

    public boolean isCancelled() {
        return name == null && item == null;
    }
}
