/*
 * One JDK definition stored as a jdk XML element with a Java home, a Javadoc directory, a version
 * string and a JRE-only flag. It serves the JavadocEntry interface by mapping that interface's
 * accessors onto these fields: url to javaHome, title to javadocDirectory, directory to version
 * and default to jreOnly. Setters fire a change event with the old value before storing. Every
 * copy method funnels through super.copy cast to JdkConfig.
 */
package com.install4j.config.editor;

import com.welneria.settings.JavadocEntry;
import com.welneria.internal.model.NamedItem;
import com.welneria.internal.util.XmlSettingsBase;
import com.install4j.config.ApplicationContext;
import com.install4j.config.IdentifiedItem;

import org.jdom2.Element;

public class JdkConfig extends IdentifiedItem implements JavadocEntry, NamedItem {
    public static final String ELEMENT_NAME = "jdk";

    private static final String JAVA_HOME_ATTR = "javaHome";
    private static final String JAVADOC_DIRECTORY_ATTR = "javadocDirectory";
    private static final String VERSION_ATTR = "version";
    private static final String JRE_ONLY_ATTR = "jreOnly";

    private static final String DEFAULT_JAVA_HOME = "";
    private static final String DEFAULT_JAVADOC_DIRECTORY = "";
    private static final String DEFAULT_VERSION = "";
    private static final boolean DEFAULT_JRE_ONLY = false;

    private String javaHome = DEFAULT_JAVA_HOME;
    private String javadocDirectory = DEFAULT_JAVADOC_DIRECTORY;
    private String version = DEFAULT_VERSION;
    private boolean jreOnly = DEFAULT_JRE_ONLY;

    /**
     * Attaches the entry to the application-wide ApplicationContext instance as its root.
     */
    public JdkConfig() {
        super(ApplicationContext.getInstance(), ELEMENT_NAME);
    }

    /**
     * Builds a rootless entry with the fixed id "0" and assigns the fields directly, so no change
     * events fire. The classDirs argument is stored as the Javadoc directory.
     */
    public JdkConfig(String jdkHome, String jdkVersion, String classDirs) {
        super(null, ELEMENT_NAME, "0");
        this.javaHome = jdkHome;
        this.version = jdkVersion;
        this.javadocDirectory = classDirs;
    }

    @Override
    public String getName() {
        return getName(false);
    }

    @Override
    public String getDisplayName() {
        return getName(false);
    }

    @Override
    public String getUrl() {
        return javaHome;
    }

    @Override
    public void setUrl(String url) {
        fireStringChange(JAVA_HOME_ATTR, javaHome, url);
        this.javaHome = url;
    }

    @Override
    public String getTitle() {
        return javadocDirectory;
    }

    @Override
    public void setTitle(String title) {
        fireStringChange(JAVADOC_DIRECTORY_ATTR, javadocDirectory, title);
        this.javadocDirectory = title;
    }

    @Override
    public String getDirectory() {
        return version;
    }

    @Override
    public void setDirectory(String directory) {
        fireStringChange(VERSION_ATTR, version, directory);
        this.version = directory;
    }

    /**
     * Reports the JRE-only flag, following the accessor mapping of this class.
     */
    @Override
    public boolean isDefault() {
        return jreOnly;
    }

    @Override
    public void setDefault(boolean jreOnly) {
        fireBooleanChange(JRE_ONLY_ATTR, this.jreOnly, jreOnly);
        this.jreOnly = jreOnly;
    }

    /**
     * Each attribute falls back to the current field value, so missing attributes leave a fresh
     * entry at its empty-string and false defaults.
     */
    @Override
    protected void readExtra(Element javadocEntryElement) {
        super.readExtra(javadocEntryElement);
        javaHome = readString(javadocEntryElement, JAVA_HOME_ATTR, javaHome);
        javadocDirectory = readString(javadocEntryElement, JAVADOC_DIRECTORY_ATTR, javadocDirectory);
        version = readString(javadocEntryElement, VERSION_ATTR, version);
        jreOnly = readBoolean(javadocEntryElement, JRE_ONLY_ATTR, jreOnly);
    }

    /**
     * Written after the superclass attributes, with each value paired with its default constant.
     */
    @Override
    protected void writeExtra(Element entryElement) {
        super.writeExtra(entryElement);
        writeStringIfChanged(entryElement, JAVA_HOME_ATTR, javaHome, DEFAULT_JAVA_HOME);
        writeStringIfChanged(entryElement, JAVADOC_DIRECTORY_ATTR, javadocDirectory, DEFAULT_JAVADOC_DIRECTORY);
        writeStringIfChanged(entryElement, VERSION_ATTR, version, DEFAULT_VERSION);
        writeBooleanIfChanged(entryElement, JRE_ONLY_ATTR, jreOnly, DEFAULT_JRE_ONLY);
    }

    public JdkConfig asJdk() {
        return (JdkConfig)super.copy();
    }

    /**
     * Both copy and copy2 return asJdk, so callers of either interface receive a JdkConfig.
     */
    @Override
    public XmlSettingsBase copy() {
        return asJdk();
    }

    @Override
    public JavadocEntry copy2() {
        return asJdk();
    }
}
