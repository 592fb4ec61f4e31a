/*
 * Module configuration kept as a mixed list of four entry kinds: a default module set, single
 * named modules that can be excluded, jmod files and jmod directories. readXml maps each child of
 * the "modules" element to its kind by element name and lets the entry read itself. writeXml asks
 * each entry to write into a new "modules" element. Every kind implements Keyed, giving a string
 * that combines its element name with its content, and rebaseModules adjusts the paths of entries
 * that are file locations when the configuration moves.
 */
package com.install4j.config.settings;

import com.welneria.internal.util.XMLEnum;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.FileLocation;
import com.melmedor.b.config.NamedEntry;
import com.install4j.buildtools.ModuleSet;
import com.install4j.config.ProjectConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleList extends ConfigComponent {
    public static final String MODULES_ELEMENT = "modules";
    private static final String DEFAULT_MODULES_ELEMENT = "defaultModules";
    private static final String MODULE_ELEMENT = "module";
    private static final String JMOD_ELEMENT = "jmod";
    private static final String JMOD_DIRECTORY_ELEMENT = "jmodDirectory";

    /**
     * Gives a string that identifies an entry by its kind and content.
     */
    public interface Keyed {
        String getKey();
    }

    /**
     * Base for entries that point at a file location; each subclass prefixes the file key with its
     * own element name.
     */
    public static abstract class FileModule extends FileLocation implements Keyed {
        public FileModule(VersionedConfig config, String elementName) {
            super(config, elementName);
        }

        @NotNull
        protected String getFileKey() {
            String location = setUrl(".");
            return location + new File(location).length();
        }
    }

    public static class DefaultModules extends ConfigComponent implements Keyed {
        /**
         * Set used until one is chosen or read from XML.
         */
        public static final ModuleSet DEFAULT_TYPE = ModuleSet.JRE;

        private static final String SET_KEY = "set";

        private ModuleSet type = DEFAULT_TYPE;

        public DefaultModules(VersionedConfig config) {
            super(config);
        }

        public ModuleSet getType() {
            return type;
        }

        public void setType(@NotNull ModuleSet type) {
            fireChange(SET_KEY, this.type, type);
            this.type = type;
        }

        @Override
        public String getKey() {
            // The option value is appended to the element name, so each set gives a different key.
            return DEFAULT_MODULES_ELEMENT + type.getOptionValue();
        }

        @Override
        public void writeXml(Element parent) {
            Element moduleEl = new Element(DEFAULT_MODULES_ELEMENT);
            writeString(moduleEl, "set", type.getOptionValue());
            addIfNotEmpty(moduleEl, parent);
        }

        @Override
        public void readXml(Element el) {
            // Receives the module element itself, not its parent. When the lookup for the "set"
            // attribute yields null, the current type is kept.
            type = Objects.requireNonNullElse(ModuleSet.getFromOptionValue(el.getAttributeValue("set")), type);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Two entries are equal exactly when they name the same set.
            DefaultModules that = (DefaultModules) o;
            return type == that.type;
        }

    }

    public static class ModuleEntry extends NamedEntry implements Keyed {
        private static final String EXCLUDE_KEY = "exclude";

        public static final boolean DEFAULT_EXCLUDE = false;

        private boolean exclude = DEFAULT_EXCLUDE;

        public ModuleEntry(VersionedConfig config) {
            super(config, MODULE_ELEMENT);
        }

        public boolean isExclude() {
            return exclude;
        }

        public void setExclude(boolean exclude) {
            fireBooleanChange(EXCLUDE_KEY, this.exclude, exclude);
            this.exclude = exclude;
        }

        @Override
        public String getKey() {
            // For example an excluded entry whose getName(true) is "java.sql" gives
            // "modulejava.sql#exclude", so including and excluding the same module give different
            // keys.
            return MODULE_ELEMENT + getName(true) + (exclude ? "#exclude" : "");
        }

        @Override
        protected void writeExtra(Element element) {
            super.writeExtra(element);
            // The exclude attribute is written only when it is true.
            writeBooleanIfChanged(element, EXCLUDE_KEY, exclude, DEFAULT_EXCLUDE);
        }

        @Override
        protected void readExtra(Element element) {
            super.readExtra(element);
            exclude = readBoolean(element, EXCLUDE_KEY, exclude);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ModuleEntry that = (ModuleEntry) o;
            // Equality uses the name and the exclude flag, so the same module included and
            // excluded are different entries.
            return Objects.equals(getName(false), that.getName(false)) &&
                    exclude == that.exclude;
        }

    }

    public static class JmodModule extends FileModule {
        public JmodModule(VersionedConfig config) {
            super(config, JMOD_ELEMENT);
        }

        @Override
        public String getKey() {
            return JMOD_ELEMENT + getFileKey();
        }
    }

    public static class JmodDirectoryModule extends FileModule {
        public JmodDirectoryModule(VersionedConfig config) {
            super(config, JMOD_DIRECTORY_ELEMENT);
        }

        @Override
        public String getKey() {
            return JMOD_DIRECTORY_ELEMENT + getFileKey();
        }
    }

    /**
     * Entries in document order; readXml fills it only with the four kinds made by createModule.
     */
    private List<ConfigComponent> modules = new ArrayList<>();

    /**
     * When set, writeXml adds the "modules" element to the parent even if it is empty.
     */
    private boolean inline;

    public ModuleList(VersionedConfig config) {
        super(config);
    }

    public List<ConfigComponent> getModules() {
        return modules;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    @Override
    public void writeXml(Element parent) {
        Element result = new Element(MODULES_ELEMENT);
        for (ConfigComponent m : modules) {
            m.writeXml(result);
        }
        if (inline) {
            parent.addContent(result);
        } else {
            addIfNotEmpty(result, parent);
        }
    }

    @Override
    public void readXml(Element parent) {
        Element element = parent.getChild(MODULES_ELEMENT);
        // A missing element leaves the current list unchanged.
        if (element == null) {
            return;
        }
        modules.clear();
        for (Element moduleEl : element.getChildren()) {
            ConfigComponent module = createModule(moduleEl.getName());
            // Children with an unknown element name yield null and are skipped without error.
            if (module != null) {
                module.readXml(moduleEl);
                modules.add(module);
            }
        }
    }

    @Nullable
    private ConfigComponent createModule(String elementName) {
        switch (elementName) {
            case DEFAULT_MODULES_ELEMENT:
                return new DefaultModules(getRoot());
            case MODULE_ELEMENT:
                return new ModuleEntry(getRoot());
            case JMOD_ELEMENT:
                return new JmodModule(getRoot());
            case JMOD_DIRECTORY_ELEMENT:
                return new JmodDirectoryModule(getRoot());
        }
        return null;
    }

    public void rebaseModules(File configDir, File newConfigDir) {
        for (ConfigComponent module : modules) {
            // Only entries that are FileLocation instances, such as the jmod kinds, get their
            // location rewritten; all others are left as they are.
            if (module instanceof FileLocation) {
                FileLocation fileModule = (FileLocation) module;
                fileModule.setLocation(ProjectConfig.resolvePath(fileModule.getLocation(false), configDir, newConfigDir));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModuleList that = (ModuleList) o;
        // List equality compares the entries pairwise in order through their own equals, so the
        // same entries in another order are not equal.
        return Objects.equals(modules, that.modules);
    }
}
