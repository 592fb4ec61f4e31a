package com.welneria.internal.gui.property;

/**
 * Editable value that also carries a description and a category under which it is grouped.
 */
public interface ValueItem extends EditableValue
{
	String getDescription();

	String getCategory();
}
