package com.melmedor.config;

import java.util.EventObject;

/**
 * Tells that the watched config was replaced, or that its modified flag flipped. When the config
 * was replaced, the event carries the config it replaced.
 */
public class ConfigEvent extends EventObject {
	private final VersionedConfig newConfig;
	private final VersionedConfig oldConfig;
	private final boolean modified;

	public ConfigEvent(Object source, VersionedConfig newConfig, VersionedConfig oldConfig, boolean modified) {
		super(source);
		this.newConfig = newConfig;
		this.oldConfig = oldConfig;
		this.modified = modified;
	}

	public VersionedConfig getNewConfig() {
		return newConfig;
	}

	/**
	 * Null unless the config was replaced.
	 */
	public VersionedConfig getOldConfig() {
		return oldConfig;
	}

	public boolean isConfigChanged() {
		return oldConfig != null;
	}

	public boolean isModified() {
		return modified;
	}
}
