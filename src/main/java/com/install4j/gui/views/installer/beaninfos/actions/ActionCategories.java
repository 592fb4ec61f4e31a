/*
 * Holds the display category names that action beaninfos pass as the category argument of their
 * constructors.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

public class ActionCategories {
	/**
	 * ShowPdfActionBeanInfo, for example, passes FINAL_OPTIONS, while the file actions pass null.
	 */
	public final static String DESKTOP_INTEGRATION = "Desktop integration";
	public static final String TEXT_FILES = "Text files";
	public static final String XML_FILES = "XML files";
	public static final String FILE_OPERATIONS = "File operations";
	public static final String ZIP_FILES_AND_ARCHIVES = "ZIP files and archives";
	public static final String REGISTRY = "Windows registry";
	public static final String PREFERENCE_STORE = "Java preference store";
	public static final String VARIABLES = "Persistence of installer variables";
	public static final String SERVICES = "Services";
	public static final String MISC = "Miscellaneous";
	public static final String NET = "HTTP and network";
	public static final String CONTROL = "Control";
	public final static String FINAL_OPTIONS = "Final options";
	public static final String UPDATE = "Update";
	public static final String PROPERTIES_FILES = "Properties files";
    public static final String JDBC = "JDBC";

    /**
     * The private constructor stops instantiation, since the class only carries constants.
     */
    private ActionCategories() {
	}
}
