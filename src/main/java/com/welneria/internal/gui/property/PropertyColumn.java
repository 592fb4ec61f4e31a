/*
 * Defines the two columns of a property table, each backed by one fixed ColumnSpec that getSpec
 * returns.
 */
package com.welneria.internal.gui.property;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

/**
 * Declaration order sets the ordinals that PropertyTable2 uses as column indexes: NAME is 0 and
 * VALUE is 1. The value renderer and editor are chosen by identity with VALUE's spec.
 */
public enum PropertyColumn implements Column
{
	//-----------------------------------------------------------------------------------------------------------------

	NAME ( new ColumnSpec().setTitle(SwingMessages.getMessage("name.column")).setType(String.class).setWidth(150) ),
	VALUE( new ColumnSpec().setTitle(SwingMessages.getMessage("value.column")).setType(String.class).setWidth(300).setNeedsRepaint(true) ),
	;

	//-----------------------------------------------------------------------------------------------------------------

	private final ColumnSpec column;

	PropertyColumn(ColumnSpec column)
	{
		this.column = column;
	}

	@Override
	public ColumnSpec getSpec()
	{
		return column;
	}

	//-----------------------------------------------------------------------------------------------------------------
}
