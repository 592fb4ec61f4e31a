/*
 * A tree entry that stands for an item held by an EdtBackedValue: its title is fixed at
 * construction, it has no icon or child list, and each page, lifecycle and history call is
 * forwarded to provider.getValue(). isInstantiated and getItemClass answer from the provider's
 * state and the stored class without calling getValue, which lets ViewSelector match a wrapper by
 * identity or by class without asking for the wrapped item. get returns the wrapped item, so
 * ViewSelector.unwrap hands callers the real item rather than the wrapper.
 */
package com.welneria.internal.gui.view;

import com.welneria.internal.gui.EdtBackedValue;
import com.welneria.internal.gui.undo.Undoable;

import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemWrapper<T extends ViewItem> implements ValuedViewItem {
    private String name;
    /**
     * Optional; when null, getItemClass falls back to the ValuedViewItem default.
     */
    private Class<? extends T> itemClass;
    private EdtBackedValue<? extends T> provider;

    public ItemWrapper(@NotNull @Nls String name, @NotNull EdtBackedValue<? extends T> provider) {
        this(name, null, provider);
    }
    public ItemWrapper(@NotNull @Nls String name, @Nullable Class<? extends T> itemClass, @NotNull EdtBackedValue<? extends T> provider) {
        this.name = name;
        this.itemClass=itemClass;
        this.provider=provider;
    }
    @Override
    public boolean isInstantiated(){
        return provider.isInstantiated();
    }
    public T getItem() {
        return provider.getValue();
    }
    public EdtBackedValue<? extends T> getProvider(){
        return provider;
    }

    /**
     * Null means the selector never adds child nodes under a wrapper, even if the wrapped item has
     * children of its own.
     */
    @Override
    public Collection<? extends T> getChildren() {
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public Icon getIcon(boolean enabled) {
        return null;
    }

    @Override
    public JComponent getComponent() {
        // Like each forwarding method below, this calls provider.getValue(), unlike
        // isInstantiated, which only asks whether the value exists.
        return provider.getValue().getComponent();
    }

    @Override
    public void onActivated() {
        provider.getValue().onActivated();
    }
    @Override
    public boolean isIconShownWhenDisabled(){
        return provider.getValue().isIconShownWhenDisabled();
    }

    @Override
    public void onDeactivated() {
        provider.getValue().onDeactivated();
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public void onDisposed(){
        provider.getValue().onDisposed();
    }

    @Override
    public Class getItemClass() {
        return itemClass!=null?itemClass:ValuedViewItem.super.getItemClass();
    }

    @Override
    public Undoable getNavigationHistory(MouseEvent event) {
        return provider.getValue().getNavigationHistory(event);
    }

    @Override
    public Object get() {
        return getItem();
    }
}
