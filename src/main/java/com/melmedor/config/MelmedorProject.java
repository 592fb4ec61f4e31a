/*
 * Models a launcher project file as a versioned XML root made of an application settings part,
 * launcher, build and runtime parts, plus free-form extension values. The full constructor takes
 * its application settings, a file locator and project info from outside, while the options-only
 * constructor owns its own settings; getActiveSettings picks between the two. Reading and writing
 * delegate to the parts in a fixed order. The application settings and extensions are skipped
 * entirely when the application reports a parent set. Listener registration fans out to the parts,
 * so edits in them reach the same listener.
 */
package com.melmedor.config;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.melmedor.ExeApplication;
import com.melmedor.b.config.SearchSequence;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Root of an melmedor project file. The sequence is fixed at CURRENT_VERSION, so files with a lower
 * transformSequenceNumber are migrated through transform_<n> files on load.
 */
public class MelmedorProject extends VersionedConfig {

	public static final String PRODUCT_NAME = "melmedor";
	private static final int CURRENT_VERSION = 3;
	private static final String ROOT_ELEMENT_NAME = PRODUCT_NAME;
	private static final String EXTENSIONS_ELEMENT = "extensions";
	private static final String TEMPLATE_FILE_NAME = "template.melmedor";

	/**
	 * Supplies the project file on demand; when one is set, getFile asks it instead of returning
	 * the stored file.
	 */
	public interface FileLocator {

		File locate();
	}

	public interface ProjectInfo {

		public String getMinVersion();

		public String getMaxVersion();

		public SearchSequence getSearchSequence();

		public boolean isAnyJavaVersionAllowed();

		public boolean isAllowBetaVM();

		public boolean isJdkOnly();
	}

	/**
	 * External provider of path resolution and of the application settings object, used in place
	 * of this project's own settings.
	 */
	public interface SettingsSource {

		public String resolvePath(boolean expandedMode);

		public String resolveUserPath(boolean expandedMode);

		public ApplicationSettings getDefaultSettings();
	}

	public static MelmedorProject load(String configFileName, ProjectOptions options)
			throws IOException, JDOMException {

		MelmedorProject result = new MelmedorProject(options);

		File configFile;
		boolean template = false;
		// A null name loads template.melmedor from the application config dir as a template, which
		// skips version checks and migration.
		if (configFileName == null) {
			template = true;
			configFile = new File(ExeApplication.getInstance().getConfigDir(), TEMPLATE_FILE_NAME);
		} else {
			configFile = new File(configFileName);
		}
		result.loadFile(configFile, template);
		return result;
	}

	/**
	 * Created once and never replaced; writeElement and readElement do not touch it.
	 */
	private final FileEntryLists sharedSettings = new FileEntryLists();
	private ProjectOptions options;
	private ApplicationSettings defaultSettings;
	private ExecutableSettings launcherSettings;
	private SplashScreen2 buildSettings;
	private JavaSettings runtimeSettings;
	private FileLocator fileLocator;
	private SettingsSource settingsSource;
	/**
	 * Each entry is stored as an attribute of a single extensions element, so keys must be valid
	 * XML attribute names.
	 */
	private final Map<String, String> extensionValues = new HashMap<>();

	/**
	 * Leaves defaultSettings null, so getActiveSettings goes to settingsSource until
	 * resetDefaultSettings is called.
	 */
	public MelmedorProject(SettingsSource settingsSource, ProjectInfo projectInfo,
			ProjectOptions options, FileLocator fileLocator) {

		this.settingsSource = settingsSource;
		this.fileLocator = fileLocator;
		this.options = options;

		launcherSettings = new ExecutableSettings(this, settingsSource);
		buildSettings = new SplashScreen2(this);
		runtimeSettings = new JavaSettings(this, projectInfo);
	}

	public MelmedorProject(ProjectOptions options) {

		this.options = options;

		defaultSettings = new ApplicationSettings(this);
		launcherSettings = new ExecutableSettings(this);
		buildSettings = new SplashScreen2(this);
		runtimeSettings = new JavaSettings(this);
	}

	@Override
	public File getFile() {
		if (fileLocator != null) {
			return fileLocator.locate();
		} else {
			return super.getFile();
		}
	}

	@Override
	public ProjectOptions getOptions() {

		return options;
	}

	public ProjectOptions getProjectOptions() {

		return options;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {

		super.addPropertyChangeListener(l);
		// Only the options-only constructor sets defaultSettings, so with an external settings
		// source the active settings are not given this listener.
		if (defaultSettings != null) {

			getActiveSettings().addChangeListener2(l);
		}
		launcherSettings.addConfigListener(l);
		buildSettings.addChangeListenerToAll(l);
		runtimeSettings.addConfigListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {

		super.removePropertyChangeListener(l);
		if (defaultSettings != null) {

			getActiveSettings().removeChangeListener2(l);
		}
		launcherSettings.removeConfigListener(l);
		buildSettings.removeChangeListenerFromAll(l);
		runtimeSettings.removeConfigListener(l);
	}

	public ApplicationSettings getActiveSettings() {

		return settingsSource != null ? settingsSource.getDefaultSettings() : defaultSettings;
	}

	/**
	 * Detaches from the external source, so later calls use a fresh ApplicationSettings built
	 * against getRoot().
	 */
	public void resetDefaultSettings() {

		settingsSource = null;
		defaultSettings = new ApplicationSettings(getRoot());
	}

	public ExecutableSettings getLauncherSettings() {
		return launcherSettings;
	}

	public SplashScreen2 getBuildSettings() {
		return buildSettings;
	}

	public JavaSettings getRuntimeSettings() {
		return runtimeSettings;
	}

	public FileEntryLists getSharedSettings() {
		return sharedSettings;
	}

	public String getExtension(String name, String defaultValue) {
		return extensionValues.getOrDefault(name, defaultValue);
	}

	public boolean getExtensionFlag(String name, boolean defaultValue) {
		// Boolean.parseBoolean returns true only for "true", ignoring case. Example: with default
		// false, an absent key gives "false" and so false, and a stored "yes" also gives false.
		return Boolean.parseBoolean(getExtension(name, String.valueOf(defaultValue)));
	}

	@Override
	public void writeElement(Element root) {

		// With a parent set, only the launcher, build and runtime parts are written. Otherwise the
		// application settings come first, and the extensions element is added only when there is
		// at least one value.
		if (!ExeApplication.getInstance().isParentSet()) {

			getActiveSettings().writeXml(root);

            if (!extensionValues.isEmpty()) {

                Element extensionsElement = new Element(EXTENSIONS_ELEMENT);

                for (Map.Entry<String, String> entry : extensionValues.entrySet()) {

                    extensionsElement.setAttribute(entry.getKey(), entry.getValue());
                }

                root.addContent(extensionsElement);
            }
		}
		launcherSettings.writeXml(root);
		buildSettings.writeXml(root);
		runtimeSettings.writeXml(root);
	}

	@Override
	public void readElement(Element root) {

		if (!ExeApplication.getInstance().isParentSet()) {

			getActiveSettings().readXml(root);

            // Cleared before reading, so values from an earlier load do not survive when the new
            // file has fewer extensions or none.
            extensionValues.clear();
            Element extensionElement = root.getChild(EXTENSIONS_ELEMENT);
            if (extensionElement != null) {
                for (Attribute attribute : extensionElement.getAttributes()) {

                    extensionValues.put(attribute.getName(), attribute.getValue());
                }
            }
		}

		launcherSettings.readXml(root);
		buildSettings.readXml(root);
		runtimeSettings.readXml(root);
	}

	@Override
	protected String getBasePath() {

		// resolveFile in VersionedConfig makes paths relative to this directory, resolving it
		// against the project file's folder when it is relative.
		return getActiveSettings().getDistributionSourceDir();
	}

	@Override
	protected String getRootElementName() {

		return ROOT_ELEMENT_NAME;
	}

	@Override
	protected String getCurrentVersion() {

		return ExeApplication.VERSION;
	}

	@Override
	protected int getCurrentSequence() {

		return CURRENT_VERSION;
	}

	@Override
	protected File getConfigDir() {

		return ExeApplication.getInstance().getConfigDir();
	}
}
