/*
 * Enumerates how a built executable runs (GUI, console, service or installer). Each constant
 * carries a display name returned by toString, an XML value and an integer id for persistence, and
 * two descriptions marked @Localized. Both descriptions are built from one shared text plus a
 * per-product addendum. getCommonModes offers the first three constants, while getAllModes and
 * getXMLEnums expose all four.
 */
package com.melmedor.config;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

public enum ExecutableMode implements LegacyXmlIntIdEnum, XMLEnum {
	GUI("GUI application", "gui", 1, "A GUI application behaves like <tt>javaw(.exe)</tt>. There is no terminal window associated with a GUI application. If stdout and stderr are not redirected, both streams are inaccessible for the user."),
	CONSOLE("Console application", "console", 2, "A console application behaves like <tt>java(.exe)</tt>. If a console application is opened from the Windows explorer, a new terminal window is opened. If stdout and stderr are not redirected, both streams are printed on the terminal window."),
	/**
	 * Only SERVICE supplies addenda, so its two descriptions differ solely in the help-link
	 * sentence appended after the shared text.
	 */
	SERVICE("Service", "service", 3, "A service runs independently of logged-on users and can be run even if no user is logged on. A service cannot rely on the presence of a console, nor can it open windows.<br/><br/>", "For information on how to write a main class for a service and how services are installed or uninstalled, see the <a href=\"install4j.concepts.services\">help topic on services</a>.", "For information on how to write a main class for a service and how services are installed or uninstalled, see the <a href=\"melmedor.service\">help topic on services</a>."),
	INSTALLER("Installer", "installer", 5, null);

	private String xmlValue;
	private int intId;
	private String displayName;
	@Localized
	private String melmedorDescription;

	@Localized
	private String install4jDescription;

	/**
	 * INSTALLER is left out of this list, unlike getAllModes and getXMLEnums.
	 */
	public static ExecutableMode[] getCommonModes() {
		return new ExecutableMode[]{GUI, CONSOLE, SERVICE};
	}

	/**
	 * Empty addenda make both descriptions equal the given description.
	 */
	ExecutableMode(String displayName, String xmlValue, int intId, @Localized String description) {
		this(displayName, xmlValue, intId, description, "", "");
	}

	/**
	 * Each description is the shared text followed by its addendum; for SERVICE that is the text
	 * ending in two line breaks, then the product-specific help sentence.
	 */
	ExecutableMode(String displayName, String xmlValue, int intId, @Localized String description, @Localized String install4jAddendum, @Localized String melmedorAddendum) {
		this.xmlValue = xmlValue;
		this.intId = intId;
		this.displayName = displayName;
		this.melmedorDescription = description + melmedorAddendum;
		this.install4jDescription = description + install4jAddendum;
	}

	@Override
	public int getIntId() {
		return intId;
	}

	public String getMelmedorDescription() {
		return melmedorDescription;
	}

	public String getInstall4jDescription() {
		return install4jDescription;
	}

	@Override
	public String getXMLValue() {
		return xmlValue;
	}

	/**
	 * values() hands back a new array on each call, so callers may modify the result without
	 * affecting the enum.
	 */
	public ExecutableMode[] getAllModes() {
		return values();
	}

	@Override
	public String toString() {
		return displayName;
	}

	@Override
	public Enum[] getXMLEnums() {
		return getAllModes();
	}
}
