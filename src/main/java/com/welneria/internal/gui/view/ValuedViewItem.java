package com.welneria.internal.gui.view;

import com.welneria.internal.util.Loadable;

/**
 * Extends ViewItem to manage a value.
 */
public interface ValuedViewItem<T> extends ViewItem,Loadable<T> {

}
