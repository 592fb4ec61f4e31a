/*
 * Holds an application's name and distribution source directory, plus a LanguageConfig built on
 * the same root, and stores them all inside one application element. Setters report old and new
 * values through fireStringChange before assigning. The listener methods ending in 2 register
 * with, or drop from, both this object and the helper. Subclasses add their own content through
 * writeExtras and readExtras, which run after the helper in both directions.
 */
package com.melmedor.config;

import java.beans.PropertyChangeListener;

import org.jdom2.Element;

import com.melmedor.b.config.FileLocation;
import com.melmedor.b.config.LanguageConfig;
import com.melmedor.launcher.FileResolver;

public class ApplicationSettings extends ConfigComponent {

    public ApplicationSettings(VersionedConfig root) {
        super(root);
        settingsHelper = new LanguageConfig(getRoot());
    }

    public static final String NAME_ATTRIBUTE = "name";
    public static final String DISTRIBUTION_SOURCE_DIR_ATTRIBUTE = "distributionSourceDir";
    private static final String APPLICATION_ELEMENT = "application";
    private static final String DEFAULT_NAME = "";
    private static final String DEFAULT_DISTRIBUTION_SOURCE_DIR = "";
    private String name = DEFAULT_NAME;
    private String distributionSourceDir = DEFAULT_DISTRIBUTION_SOURCE_DIR;
    private LanguageConfig settingsHelper;

    public void addChangeListener2(PropertyChangeListener l) {
        addChangeListener(l);
        settingsHelper.addChangeListener(l);
    }

    public void removeChangeListener2(PropertyChangeListener l) {
        removeChangeListener(l);
        settingsHelper.removeChangeListener(l);
    }

    public String getName(boolean resolveIfRoot) {
        return resolveInRoot(name, resolveIfRoot);
    }

    public void setName(String name) {
        fireStringChange(NAME_ATTRIBUTE, this.name, name);
        this.name = name;
    }

    public String getDistributionSourceDir() {
        return distributionSourceDir;
    }

    public void setDistributionSourceDir(String distributionSourceDir) {
        fireStringChange(DISTRIBUTION_SOURCE_DIR_ATTRIBUTE, this.distributionSourceDir, distributionSourceDir);
        this.distributionSourceDir = distributionSourceDir;
    }

    /**
     * Wildcards in locations are expanded against the distribution source directory.
     */
    public FileLocation.NameFilter getNameFilter() {
        // The directory is resolved against the root on every call, so a later change of
        // distributionSourceDir affects only filters created after it.
        return new FileLocation.DirectoryLister(FileResolver.resolveFile(getDistributionSourceDir(), getRoot()));
    }

    public LanguageConfig getSettingsHelper() {
        return settingsHelper;
    }

    @Override
    public void writeXml(Element root) {
        Element e = new Element(APPLICATION_ELEMENT);
        // Attributes equal to their empty defaults are not written, and the element reaches root
        // only through addIfNotEmpty.
        writeStringIfChanged(e, NAME_ATTRIBUTE, name, DEFAULT_NAME);
        writePathIfChanged(e, DISTRIBUTION_SOURCE_DIR_ATTRIBUTE, distributionSourceDir, DEFAULT_DISTRIBUTION_SOURCE_DIR);
        settingsHelper.writeXml(e);
        writeExtras(e);
        addIfNotEmpty(e, root);
    }

    @Override
    public void readXml(Element root) {
        // If the application element is absent, every field keeps its current value.
        Element e = root.getChild(APPLICATION_ELEMENT);
        if (e != null) {
            // The current values serve as defaults, so a missing attribute keeps what the field
            // already held.
            name = readString(e, NAME_ATTRIBUTE, name);
            distributionSourceDir = readPath(e, DISTRIBUTION_SOURCE_DIR_ATTRIBUTE, distributionSourceDir);
            settingsHelper.readXml(e);
            readExtras(e);
        }
    }

    protected void writeExtras(Element root) {
        // empty
    }

    protected void readExtras(Element root) {
        // empty
    }

}
