/*
 * Holds a ValueHolder whose evaluate and run steps are sent to the Swing event thread through
 * UiStyles, blocking the caller until they finish. commit and revert call the superclass versions
 * and return this for chaining.
 */
package com.welneria.internal.gui;

import com.welneria.internal.util.ValueHolder;

public class EdtBackedValue<T> extends ValueHolder<T> {
	
	public EdtBackedValue(ValueHolder.Evaluator<T> eval) {
		super(eval);
	}
	
	public EdtBackedValue<T> revert() {
		super.revertValue();
		return this;
	}
	
	public EdtBackedValue<T> commit() {
		super.commitValue();
		return this;
	}
	
	@Override
	protected boolean evaluateOnEdt() {
		// The cast requires evaluate to yield a Boolean.
		return (Boolean)UiStyles.callOnEdt(this::evaluate);
	}
	
	@Override
	protected void runOnEdt() {
		UiStyles.runAndWaitOnEdt(super::runOnEdt);
	}
	
	@Override
	public ValueHolder commitValue() {
		return commit();
	}
	
	@Override
	public ValueHolder revertValue() {
		return revert();
	}
	
}
