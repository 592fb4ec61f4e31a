package com.welneria.internal.gui.property;

/**
 * Named entry whose string value can be read and replaced, e.g. a name/value pair edited in a table.
 */
public interface EditableValue
{
	String getName();

	String getValue();

	void setValue(String value);
}
