/*
 * A base for actions that hold a graph plus a hit supplied from outside through setSelection.
 */
package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.flame.GroupBrowser;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.flame.Item;

import org.jetbrains.annotations.Nullable;

public abstract class FlameGraphAction<F extends Item> extends ButtonAction{
	private GroupBrowser<F> graph;
	private Hit<F> selection;

	public FlameGraphAction(GroupBrowser<F> graph){
		this.graph = graph;
	}

	public void setSelection(Hit<F> selection){
		this.selection = selection;
	}

	/**
	 * Returns null until setSelection has been called, or after it was called with null.
	 */
	@Nullable
	protected Hit<F> getSelection(){
		return selection;
	}

	protected GroupBrowser<F> getGraph(){
		return graph;
	}
}
