/*
 * Holds a JDK source configuration, a provider id, a release string and a module list, stored
 * under an element name chosen by the subclass. Subclasses decide whether the default provider id
 * is written, which modules count as defaults, and can add their own fields through the
 * writeExtras and readExtras hooks. writeXml and readXml are final, so the layout of the three
 * base values is fixed. printDetails and describeModules render the values for reports, and
 * remapFiles rebases module paths.
 */
package com.install4j.config.settings;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.PrintableDetails;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.ReportExporter;
import com.install4j.gui.views.jdk.ModuleListEditor;
import com.install4j.jdk.JdkProviders;
import com.install4j.jdk.JdkSourceConfig;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Encapsulates a JDK source configuration that is stored under a configurable element name.
 */
public abstract class ConfigItem extends ConfigComponent implements PrintableDetails, JdkSourceConfig {

    /**
     * The initial value of providerId and, depending on isDefaultProviderAllowed, the baseline
     * used when writing it.
     */
    public static final String DEFAULT_PROVIDER_ID = "AdoptOpenJDK";

    private static final String PROVIDER_ID_KEY = "jdkProviderId";
    private static final String RELEASE_KEY = "release";

    protected static final String EMPTY = "";
    private String elementName;

    private String providerId = DEFAULT_PROVIDER_ID;
    private String release = EMPTY;
    /**
     * This initializer calls createModules during construction, which runs the subclass's
     * addDefaultModules before the subclass's own fields are initialized, so overrides must not
     * depend on those fields.
     */
    private ModuleList modules = createModules();

    public ConfigItem(VersionedConfig rootConfig, String elementName) {
        super(rootConfig);
        this.elementName = elementName;
    }

    protected abstract boolean isDefaultProviderAllowed();

    @Override
    @NotNull
    public String getVendor() {
        return providerId;
    }

    public void setUrl(String providerId) {
        fireStringChange(PROVIDER_ID_KEY, this.providerId, providerId);
        this.providerId = providerId;
    }

    public String getRelease(boolean remap) {
        return resolveInRoot(release, remap);
    }

    @Override
    @NotNull
    public String getVersion() {
        return getRelease(true);
    }

    public void setRelease(String release) {
        fireStringChange(RELEASE_KEY, this.release, release);
        this.release = release;
    }

    public ModuleList getModules() {
        return modules;
    }

    @Override
    public final void writeXml(Element config) {
        Element e = new Element(this.elementName);
        // When isDefaultProviderAllowed is true the baseline is EMPTY, so "AdoptOpenJDK" is
        // written out. When it is false the baseline is DEFAULT_PROVIDER_ID, so the same value is
        // left out of the element.
        writeStringIfChanged(e, PROVIDER_ID_KEY, this.providerId, isDefaultProviderAllowed() ? EMPTY : DEFAULT_PROVIDER_ID);
        writeStringIfChanged(e, RELEASE_KEY, this.release, EMPTY);
        // modules are only written when they differ from the defaults
        if (!this.modules.equals(createModules())) {
            this.modules.writeXml(e);
        }
        writeExtras(e);
        addIfNotEmpty(e, config);
    }

    protected void writeExtras(Element e) {}

    @Override
    public final void readXml(Element config) {
        Element e = config.getChild(this.elementName);
        if (e == null) {
            return;
        }
        providerId = readString(e, PROVIDER_ID_KEY, providerId);
        release = readString(e, RELEASE_KEY, release);
        // The module list reads into the existing instance rather than a new one, so the defaults
        // set up at construction are its starting state.
        modules.readXml(e);
        readExtras(e);
    }

    protected void readExtras(Element e) {}

    @Override
    public void printDetails(PrintWriter writer, ProjectFrame projectFrame)  {
        List<String[]> entries = new ArrayList<>();
        entries.add(new String[]{"JDK provider", getProviderDisplayName()});
        entries.add(new String[]{"Release", release});
        entries.add(new String[]{"Selected modules", describeModules()});
        ReportExporter.writeKeyValueTable(writer, entries);
    }

    public String describeModules() {
        return ReportExporter.renderListToString(modules.getModules(), new ModuleListEditor.ModuleEntryRenderer(this::getRoot), true);
    }

    public String getProviderDisplayName() {
        // Any exception from the lookup becomes a message. Example: the id "x" yields: Provider
        // with ID "x" not found.
        try {
            return JdkProviders.INSTANCE.findProvider(providerId).getDisplayName();
        } catch (Exception e) {
            return "Provider with ID \"" + providerId + "\" not found";
        }
    }

    public void remapFiles(File from, File to) {
        modules.rebaseModules(from, to);
    }

    @NotNull
    private ModuleList createModules() {
        ModuleList modules = new ModuleList(getRoot());
        addDefaultModules(modules.getModules());
        // The list is marked inline exactly when the subclass supplied at least one default
        // module.
        modules.setInline(!modules.getModules().isEmpty());
        return modules;
    }

    protected void addDefaultModules(List<ConfigComponent> modules) {}
}
