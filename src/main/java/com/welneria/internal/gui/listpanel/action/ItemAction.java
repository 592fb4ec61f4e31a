package com.welneria.internal.gui.listpanel.action;

import com.welneria.internal.gui.ButtonAction;

/**
 * An action on the items of a list component, its target.
 */
public abstract class ItemAction<T> extends ButtonAction {
  private final T target;

  protected ItemAction(final T target) {
    this.target = target;
  }

  protected T getTarget() {
    return target;
  }
}
