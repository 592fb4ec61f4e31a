/*
 * Models one table row whose value is either an override or absent; when it is absent, a base
 * value is shown instead. setValue stores null for any value equal to the base, then runs the
 * onChanged hook, and notifies the listener only when the stored value changed. Table reads and
 * writes go through getValueFor and setValueFor, with formatValue and parseValue as text hooks.
 */
package com.welneria.internal.gui.property;

import com.welneria.internal.gui.treetable.EnumRow;
import com.welneria.internal.util.ModifiedListener;
import com.jidesoft.grid.CellStyle;

import java.awt.Font;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public abstract class PropertyItem extends EnumRow<PropertyColumn>
{
	//-----------------------------------------------------------------------------------------------------------------

	private static final CellStyle boldStyle = createBoldStyle();

	/**
	 * Builds the one style shared by every row; cellStyleOf uses it to bold the name of a row that
	 * holds an override.
	 */
	@NotNull
	private static CellStyle createBoldStyle()
	{
		CellStyle style = new CellStyle();
		style.setFontStyle(Font.BOLD);
		return style;
	}

	//-----------------------------------------------------------------------------------------------------------------

	private String value;
	/**
	 * May be null, in which case notifyModified does nothing.
	 */
	private ModifiedListener listener;

	//-----------------------------------------------------------------------------------------------------------------

	public PropertyItem(String value, ModifiedListener listener)
	{
		this.value = value;
		this.listener = listener;
	}

	//-----------------------------------------------------------------------------------------------------------------

	protected abstract String getDefaultValue();

	protected abstract String getBaseValue();

	protected abstract void onChanged();

	//-----------------------------------------------------------------------------------------------------------------

	public String getValue()
	{
		return value;
	}

	public boolean hasValue()
	{
		return value != null;
	}

	/**
	 * Example: with base "8080", setValue("8080") stores null, so hasValue turns false, while
	 * setValue("9090") stores "9090". onChanged runs on every call, even when nothing changed.
	 */
	public void setValue(String value)
	{
		String prevValue = this.value;
		if (Objects.equals(getBaseValue(), value)) {
			this.value = null;
		}
		else {
			this.value = value;
		}
		onChanged();
		if (!Objects.equals(prevValue, this.value)) {
			notifyModified();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	protected Object getValueFor(PropertyColumn column)
	{
		switch (column) {
			case NAME:
				// The name column shows getDefaultValue, not the stored value.
				return getDefaultValue();
			case VALUE:
				return formatValue(effectiveValue());
			default:
				throw new RuntimeException(column.name());
		}
	}

	protected String formatValue(String value)
	{
		return value;
	}

	/**
	 * Falls back to the base value when no override is stored, so a row without an override still
	 * shows what applies.
	 */
	private String effectiveValue()
	{
		if (hasValue()) {
			return value;
		}

		return getBaseValue();
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	protected void setValueFor(Object value, PropertyColumn column)
	{
		if (column == PropertyColumn.VALUE) {
			// The incoming value must be non-null, since toString is called on it; the parsed text
			// then goes through setValue's comparison with the base.
			setValue(parseValue(value.toString()));
		}
		else {
			throw new RuntimeException(column.name());
		}
	}

	protected String parseValue(String string)
	{
		return string;
	}

	@Override
	protected CellStyle cellStyleOf(PropertyColumn column)
	{
		return column == PropertyColumn.NAME && hasValue() ? boldStyle : super.cellStyleOf(column);
	}

	//-----------------------------------------------------------------------------------------------------------------

	@Override
	protected Class<PropertyColumn> getEnumClass()
	{
		return PropertyColumn.class;
	}

	//-----------------------------------------------------------------------------------------------------------------

	protected void notifyModified()
	{
		if (listener != null) {
			listener.modified();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------
}
