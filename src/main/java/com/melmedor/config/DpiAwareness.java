/*
 * Enumerates the launcher DPI-awareness choices, each pairing a display label, a value stored in
 * XML and a localized description. fromXmlValue maps a stored value back to its constant and
 * returns null when no constant's XML value matches. toString yields the label, so lists that
 * render the enum show it.
 */
package com.melmedor.config;

import com.welneria.internal.util.XMLEnum;
import com.welneria.internal.util.Displayable;

import org.jetbrains.annotations.Nullable;

public enum DpiAwareness implements XMLEnum, Displayable {

	ALWAYS("Always", "true", "The GUI displayed by the launcher is DPI aware and scales itself correctly."),
	NEVER("Never", "false", "The GUI displayed by the launcher is not DPI aware and needs to be scaled by Windows."),
	JAVA9_PLUS("Java 9+", "java9+", "For Java 9 or higher, the basic high-DPI handling in AWT/Swing is acceptable for most applications, so this option activates it if the minimum Java version of the project is at least Java 9.");
	
	private final String xmlValue;
	private final String displayName;

	@com.welneria.internal.annotations.Localized
	private String description;

	public static @Nullable DpiAwareness fromXmlValue(String xmlValue) {
		for (DpiAwareness dpiAwareness : values()) {
			if (dpiAwareness.getXMLValue().equals(xmlValue)) {
				return dpiAwareness;
			}
		}
		return null;
	}

	/**
	 * Arguments come as label, XML value, description, which is not the order the fields are
	 * declared in above.
	 */
	DpiAwareness(String displayName, String xmlValue, @com.welneria.internal.annotations.Localized String description) {

		this.xmlValue = xmlValue;
		this.displayName = displayName;
		this.description = description;
	}

	@Override
	public String getXMLValue() {

		return xmlValue;
	}

	@Override
	public Enum<?>[] getXMLEnums() {
		return getValues();
	}

	public DpiAwareness[] getValues() {
		return values();
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
