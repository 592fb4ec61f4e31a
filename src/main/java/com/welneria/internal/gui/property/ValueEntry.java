package com.welneria.internal.gui.property;

/**
 * Row of a two-column label/value table; an implementation whose label is fixed ignores setLabel.
 */
public interface ValueEntry
{
	String getLabel();

	void setLabel(String label);

	String getValue();

	void setValue(String value);
}
