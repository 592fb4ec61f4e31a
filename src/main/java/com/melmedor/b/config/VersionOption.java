/*
 * Holds a version string and a line string, both of which may contain variables, with equality,
 * hashing and toString built from the two raw values. writeXml always adds an options element with
 * both values, even when they are empty. readXml reads them from the element it receives, keeping
 * the current values for any that are missing.
 */
package com.melmedor.b.config;

import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

public class VersionOption extends ConfigComponent implements Cloneable {
	
	private static final String OPTIONS_TAG = "options";
	public static final String VERSION_TAG = "version";
	public static final String LINE_TAG = "line";
	
	private String version = "";
	private String line = "";

	public VersionOption(VersionedConfig owner) {
		super(owner);
	}

	public String getLine(boolean replaceVariables) {
		return resolveInRoot(line, replaceVariables);
	}

	/**
	 * Sets the line value, firing a change under the line tag with the old value first.
	 */
	public void setUrl(String line) {
		fireStringChange(LINE_TAG, this.line, line);
		this.line = line;
	}

	public String getVersion(boolean replaceVariables) {
		return resolveInRoot(version, replaceVariables);
	}

	public void setVersion(String version) {
		fireStringChange(VERSION_TAG, this.version, version);
		this.version = version;
	}

	@Override
	public void writeXml(org.jdom2.Element element) {
		org.jdom2.Element optionsXml = new org.jdom2.Element(OPTIONS_TAG);
		writeString(optionsXml, VERSION_TAG, version);
		writeString(optionsXml, LINE_TAG, line);
		element.addContent(optionsXml);
	}

	@Override
	public void readXml(org.jdom2.Element element) {
		version = readString(element, VERSION_TAG, version);
		line = readString(element, LINE_TAG, line);
	}

	public VersionOption copyOption() {
		// Calls the inherited copy directly, so the copy override below does not recurse into
		// itself.
		return (VersionOption) super.copy();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VersionOption versionOption = (VersionOption) o;

		if (!version.equals(versionOption.version)) return false;
		if (!line.equals(versionOption.line)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// The hash combines both fields, so it agrees with equals. Example: version 2 and line
		// main give the toString 2: main.
		int result = version.hashCode();
		result = 31 * result + line.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return version + ": " + line;
	}

	@Override
	public XmlSettingsBase copy() {
		return copyOption();
	}
}
