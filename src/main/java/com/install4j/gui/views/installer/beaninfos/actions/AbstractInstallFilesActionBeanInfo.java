/*
 * Describes, for the configuration GUI, the properties shared by actions that install files. The
 * constructor sets the default elevation to ELEVATE, so every subclass starts with it. Subclasses
 * then call the two protected helpers from their own constructors. One helper registers the common
 * flags, and the other registers the two per-file scripts. Each subclass decides where these
 * shared descriptors fall among its own additions.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.context.FileInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.AbstractInstallFilesAction;

import java.io.File;

public class AbstractInstallFilesActionBeanInfo extends SystemActionBeanInfo {

	/**
	 * Each name is passed with getBeanClass() to the descriptor factory, so it must name a
	 * property that exists on the concrete action class.
	 */
	private final static String DIRECTORY_RESOLVER_SCRIPT = "directoryResolverScript";
	private final static String FILE_FILTER_SCRIPT = "fileFilterScript";
	private static final String SHOW_FILE_NAMES = "showFileNames";
	private static final String DELAY = "delay";
	private static final String TRIGGER_REBOOT = "triggerReboot";

	public AbstractInstallFilesActionBeanInfo(String title, @Localized String description, String category, boolean installerAction, boolean uninstallerAction, Integer filesPosition, Class<? extends AbstractInstallFilesAction> actionClass) {
		super(title, description, category, installerAction, uninstallerAction, filesPosition, actionClass);
		// This default is set before any subclass code runs, so a subclass can still override it
		// afterwards.
		setDefaultActionElevationType(ActionElevationType.ELEVATE);
	}

	/**
	 * Adds the show-file-names flag first and then the accept-all-certificates flag, which goes
	 * into the error-handling category through ActionUtil. Last come two flags placed in the
	 * Windows category: one schedules an unreplaceable file for reboot, and the other asks for
	 * that reboot at the end.
	 */
	protected final void addCommonAdditionalProperties() {
		addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_FILE_NAMES, getBeanClass(), "Show file names", "If selected, the names of the files that are installed will be shown during the installation."));

		ActionUtil.addAcceptAllCertificatesProperty(this);

		addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(DELAY, getBeanClass(), "Delay if necessary",
				"If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The context method " +
						"<tt>isRebootRequired()</tt> will return <tt>true</tt> in this case.")));
		addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(TRIGGER_REBOOT, getBeanClass(), "Trigger reboot if required",
				"If selected and an operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.")));
	}

	protected final void addCommonScriptDescriptors() {
		// The file filter script receives one parameter named fileInfo of type FileInfo and must
		// yield a boolean for each file.
		ScriptPropertyDescriptor fileFilterScriptDescriptor = ScriptPropertyDescriptor.create(FILE_FILTER_SCRIPT, getBeanClass(), "File filter",
				"Expression or script that is invoked for each file to decide whether to install the file or not.", boolean.class,
				new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)});
		fileFilterScriptDescriptor.setCodeGalleryTags(new String[]{"fileFilter"});
		addPropertyDescriptor(categoryHandlers(fileFilterScriptDescriptor));
		// The directory resolver script takes the same fileInfo parameter but must yield a File
		// rather than a boolean.
		ScriptPropertyDescriptor directoryResolverScriptDescriptor = ScriptPropertyDescriptor.create(DIRECTORY_RESOLVER_SCRIPT, getBeanClass(), "Directory resolver",
				"Expression or script that resolves the actual installation directory separately for each installed file. Return <tt>null</tt>, if you would like to choose the standard installation directory for a " +
						"file.", File.class, new ScriptParameter[]{new ScriptParameter("fileInfo", FileInfo.class)});
		directoryResolverScriptDescriptor.setCodeGalleryTags(new String[]{"directoryResolver"});
		addPropertyDescriptor(categoryHandlers(directoryResolverScriptDescriptor));
	}

	/**
	 * Returns the same descriptor it was given, so a create call can be wrapped inline and passed
	 * straight to addPropertyDescriptor.
	 */
	protected final Install4JPropertyDescriptor categoryHandlers(Install4JPropertyDescriptor pd) {
		pd.setPropertyCategory("Handlers");
		return pd;
	}
}
