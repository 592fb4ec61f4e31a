/*
 * Holds the single application-wide settings object in a static field and fills it from the
 * configuration directory. initFiles creates it lazily, once, under the class lock. load always
 * builds a new CommonConfig and reads its config file; when that file does not exist yet, it falls
 * back to importing settings from older config directories, newest format first. The overrides
 * supply the root element name, version, application, license settings store and directory name,
 * and pin the look-and-feel and UI font options to fixed values.
 */
package com.melmedor.config;

import com.welneria.internal.gui.laf.ThemeMode;
import com.welneria.internal.license.LicenseConfig;
import com.melmedor.AbstractLauncher;
import com.melmedor.ExeApplication;
import com.melmedor.config.license.DefaultSettingsStore;

import java.io.IOException;

import org.jdom2.JDOMException;
import org.jetbrains.annotations.NotNull;

public class CommonConfig extends AbstractConfig {

	private static final String COMMON_CONFIG_NAME = "melmeDorCommon";
	private static final String EXTENSION_V2 = ".melmedor2";
	private static final String EXTENSION_V3 = ".melmedor3";
	private static final String EXTENSION_V4 = ".melmedor4";
	private static final String CONFIG_DIR_NAME = "melmedor/v8";

	/**
	 * Shared by initFiles, load and setInstance. Once it is non-null, initFiles returns it without
	 * reloading and setInstance refuses to replace it.
	 */
	private static AbstractConfig instance;

	public static synchronized AbstractConfig initFiles() {

		if (instance == null) {

			try {

				// Checked exceptions from reading are wrapped unchecked, so callers of initFiles
				// see a RuntimeException when loading fails.
				load();
			} catch (Exception e) {

				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	public static AbstractConfig load() throws IOException, JDOMException {

		instance = new CommonConfig();

		// The missing-file check must run before loadConfig, because this flag decides whether the
		// legacy imports below run at all.
		boolean empty = !instance.getConfigFile().exists();
		instance.loadConfig(empty);

		if (empty) {

			// Each older directory is tried only if the previous call returned false, so V4 takes
			// precedence over V3, and V3 over V2.
			if (!instance.loadConfigFromDir(EXTENSION_V4)) {

				if (!instance.loadConfigFromDir(EXTENSION_V3)) {

					instance.loadConfigFromDir(EXTENSION_V2);
				}
			}
		}

		return instance;
	}

	public static void setInstance(AbstractConfig config) {

		if (instance != null) {

			throw new RuntimeException("Config has already been set");
		}
		instance = config;
	}

	@Override
	protected String getRootElementName() {

		return COMMON_CONFIG_NAME;
	}

	@Override
	protected String getVersion() {

		return ExeApplication.VERSION;
	}

	@Override
	protected AbstractLauncher getApplication() {

		return ExeApplication.getInstance();
	}

	@Override
	protected LicenseConfig createSettings() {

		return new DefaultSettingsStore();
	}

	@Override
	protected String getConfigDirName() {

		return CONFIG_DIR_NAME;
	}

	/**
	 * The theme is fixed at AUTO and setLafType ignores its argument, so no theme choice is kept
	 * by this config.
	 */
	@Override
	public @NotNull ThemeMode getLafType() {
		return ThemeMode.AUTO;
	}

	@Override
	public void setLafType(@NotNull ThemeMode themeMode) {
	}

	/**
	 * Always false, with a setter that does nothing.
	 */
	@Override
	public boolean isOverrideUiFont() {
		return false;
	}

	@Override
	public void setOverrideUiFont(boolean showLogForwardingSettings) {
	}

	/**
	 * Unsupported in the common config; callers must not ask it for the UI font face or size.
	 */
	@Override
	public @NotNull String getUiFontFace() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setUiFontFace(@NotNull String lastUsedTabTitle) {
	}

	@Override
	public int getUiFontSize() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setUiFontSize(int dividerLocation) {
	}
}
