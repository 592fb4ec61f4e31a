/*
 * Base for configuration parts that read and write themselves as XML child elements and can
 * rewrite path strings when expanded mode is on. Each part keeps only a weak reference to its root
 * VersionedConfig, and variable substitution goes through that root's ProjectOptions. Path
 * resolution applies root variables first, then environment variables, then a leading
 * home-directory tilde. The list and string helpers write a value only when it differs from its
 * default or expanded mode is on, and read it back falling back to the default.
 */
package com.melmedor.config;

import com.welneria.internal.util.XmlSettingsBase;
import com.install4j.api.Util;
import com.install4j.runtime.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdom2.Element;

public abstract class ConfigComponent extends XmlSettingsBase {

	public static final String PATH_SEPARATOR_PLACEHOLDER = "${compiler:sys.pathlistSeparator}";

	/**
	 * Weak, so a component does not keep its root alive; getRoot returns null once the root is
	 * collected or when null was passed in.
	 */
	private transient WeakReference<VersionedConfig> rootRef;

	protected ConfigComponent(VersionedConfig root) {

		this.rootRef = new WeakReference<>(root);
	}

	public VersionedConfig getRoot() {
		return rootRef.get();
	}

	public void setRoot(VersionedConfig root, boolean includePrefs) {

		this.rootRef = new WeakReference<>(root);
	}

	protected String resolveInRoot(String path, boolean expandedMode) {

		// Without a root, or when not expanded, the path is returned exactly as given.
		if (expandedMode && getRoot() != null) {

			return getRoot().getOptions().replaceVariables(path);
		}

		return path;
	}

	protected String resolveHomePath(String path, boolean expandedMode) {

		if (expandedMode) {
			String resolved = expandVariables(resolveInRoot(path, true));
			// Only a tilde followed by the platform separator is expanded. Example on Unix: after
			// substitution "~/proj" becomes the user.home property plus "/proj", since
			// substring(2) drops the tilde and the separator.
			if (resolved.startsWith("~" + File.separatorChar)) {

				return System.getProperty("user.home") + File.separator + resolved.substring(2);
			}
			return resolved;
		}
		return path;
	}

	private String expandVariables(String value) {

		return StringUtil.replaceVariable(value, (name, defaultProvider, warn) -> {
			Map<String, String> env = System.getenv();
			// On Windows the upper-cased name is tried first, so a variable named path finds PATH;
			// if that lookup finds nothing, or on other systems, the exact name is used.
			if (Util.isWindows()) {
				String envValue = env.get(name.toUpperCase());
				if (envValue != null) {
					return envValue;
				}
			}
			return env.get(name);
		});
	}

	protected String resolveFromRoot(String roomRelativePath, boolean expandedMode) {

		// Unlike resolveInRoot, this dereferences the root directly, so the root must be set
		// whenever expandedMode is true.
		if (expandedMode) {

			return getRoot().getOptions().replaceVariables(roomRelativePath);
		}
		return roomRelativePath;
	}

	@Override
	protected boolean isPlatformPath(String value) {

		return value.equals("/dev/null");
	}

	protected final void writeListIfChanged(Element root, String elementName,
			List<String> objectList, List<String> defaultList) {

		// Objects.equals compares list contents element by element, so a list equal to the default
		// is omitted unless expanded mode forces it out.
		if (isExpandedMode() || !Objects.equals(objectList, defaultList)) {
			writeStringList(root, elementName, objectList);
		}
	}

	protected final void readList(Element root, String elementName, List<String> objectList) {

		Element child = root.getChild(elementName);
		// An absent element leaves objectList untouched, so it keeps its defaults; a present but
		// empty element clears it.
		if (child != null) {
			objectList.clear();
			for (Iterator<?> it = child.getChildren().iterator(); it.hasNext();) {
				Element item = (Element) it.next();
				objectList.add(item.getText());
			}
		}
	}

	protected final void writeStringIfChanged2(Element root, String elementName, String value,
			String defaultValue) {

		if (isExpandedMode() || !Objects.equals(value, defaultValue)) {
			writeChildText(root, elementName, value);
		}
	}

	protected final String readString2(Element root, String elementName, String defaultValue) {

		String v = readChildText(root, elementName);
		// Only a missing child yields the default; any text found, even an empty one, is returned
		// as read.
		if (v != null) {

			return v;
		}
		return defaultValue;
	}
}
