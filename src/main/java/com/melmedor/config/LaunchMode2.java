package com.melmedor.config;

import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;

/**
 * How the executable gets the Java classes: in regular mode it uses JAR files and directories that
 * are distributed along with it, in "JAR in EXE" mode the JAR files are compiled into it.
 */
public enum LaunchMode2 implements LegacyXmlIntIdEnum, XMLEnum {
	NONE("Regular mode", "regular", 1),
	EMBED("\"JAR in EXE\" mode", "embed", 2);

	private String displayName;
	private String xmlValue;
	private int intId;

	LaunchMode2(String displayName, String xmlValue, int intId) {
		this.displayName = displayName;
		this.xmlValue = xmlValue;
		this.intId = intId;
	}

	@Override
	public int getIntId() {
		return intId;
	}

	@Override
	public String getXMLValue() {
		return xmlValue;
	}

	@Override
	public Enum[] getXMLEnums() {
		return values();
	}

	@Override
	public String toString() {
		return displayName;
	}
}
