/*
 * Names the four Unix install and uninstall script hooks. Each constant overrides getScript to
 * read its own script from an AbstractUnixConfig. It also carries a title and a description phrase
 * that says when the script runs.
 */
package com.install4j.gui.views.jre;

import com.install4j.config.installer.AbstractUnixConfig;
import com.install4j.config.launcher.TextContent;

public enum ScriptType {
	PRE_INSTALL("Pre-install script", "before the installation") {
		@Override
		public TextContent getScript(AbstractUnixConfig config) {
			return config.getPreInstallScript();
		}
	},
	POST_INSTALL("Post-install script", "after the installation") {
		@Override
		public TextContent getScript(AbstractUnixConfig config) {
			return config.getPostInstallScript();
		}
	},
	PRE_UNINSTALL("Pre-uninstall script", "before the uninstallation") {
		@Override
		public TextContent getScript(AbstractUnixConfig config) {
			return config.getPreUninstallScript();
		}
	},
	POST_UNINSTALL("Post-uninstall script", "after the uninstallation") {
		@Override
		public TextContent getScript(AbstractUnixConfig config) {
			return config.getPostUninstallScript();
		}
	};

	private String title;
	private String description;

	ScriptType(String title, String description) {
		this.title = title;
		this.description = description;
	}

	/**
	 * Each constant returns a different accessor's result, so callers can loop over values()
	 * instead of calling the four getters by hand.
	 */
	public abstract TextContent getScript(AbstractUnixConfig config);

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
