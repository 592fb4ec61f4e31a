package com.welneria.internal.gui.flame.actions;

import com.welneria.internal.gui.flame.GroupBrowser;
import com.welneria.internal.gui.flame.GroupBrowser.Hit;
import com.welneria.internal.gui.flame.Item;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selected hit of a graph; it does nothing while no hit is selected.
 */
public abstract class ColorizationAction<F extends Item> extends FlameGraphAction<F>{
	public ColorizationAction(GroupBrowser<F> graph){
		super(graph);
	}

	@Override
	public void actionPerformed(ActionEvent e){
		Hit<F> selection = getSelection();
		if (selection != null) {
			applySelection(selection);
		}
	}

	protected abstract void applySelection(@NotNull Hit<F> selection);
}
