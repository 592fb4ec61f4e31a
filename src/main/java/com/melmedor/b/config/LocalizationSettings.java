/*
 * Holds a language id and an optional custom localization file path, saves both to XML, and builds
 * a ResourceBundle from them when asked. getBundle caches its bundle and rebuilds it when a setter
 * has cleared the cache or when the custom file's modification time differs from the one
 * loadCustomBundle recorded. A rebuilt bundle puts the custom file over the registry's bundle for
 * the language, and each String value goes through the root's variable replacement when it is
 * looked up. Each setter fires a change event with the old and new value before it assigns.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.LanguageRegistry;
import com.melmedor.config.VersionedConfig;
import com.melmedor.launcher.FileResolver;
import com.install4j.runtime.util.DefaultPropertyResourceBundle;
import com.install4j.runtime.util.FileResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Objects;
import java.util.ResourceBundle;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class LocalizationSettings extends ConfigComponent {
    public static final String LANGUAGE_KEY = "language";
    private static final String ID_KEY = "id";
    private static final String CUSTOM_FILE_KEY = "customLocalizationFile";
    private static final String EMPTY_STRING = "";
    /**
     * Defaults to "en"; findLanguage falls back to the registry default when the registry does not
     * know this id.
     */
    private String language = "en";
    private String customFile = "";
    /**
     * Cached bundle; null means getBundle must rebuild it. Both setters reset it to null.
     */
    private ResourceBundle bundle;
    /**
     * Modification time of the custom file at its last load, compared by isCustomFileModified to
     * detect later edits.
     */
    private long lastModified;

    public LocalizationSettings(VersionedConfig parent) {
        super(parent);
    }

    public LocalizationSettings(VersionedConfig parent, String language) {
        super(parent);
        this.language = language;
    }

    /**
     * Uses the shared registry, so an id read from XML that the registry lacks still yields a
     * usable Language, the registry's default, instead of null.
     */
    public LanguageRegistry.Language findLanguage() {
        LanguageRegistry registry = LanguageRegistry.getInstance();
        LanguageRegistry.Language found = registry.getLanguage(language);
        if (found == null) {
            found = registry.getDefaultLanguage();
        }

        return found;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        // Fired before the assignment so listeners receive the old value; the key matches the one
        // readXml and writeXml use.
        fireStringChange("id", this.language, language);
        this.language = language;
        // Clearing the cache makes the next getBundle load the bundle for the new language.
        this.bundle = null;
    }

    /**
     * Both isCustomFileModified and loadCustomBundle pass true.
     */
    public String getCustomFilePath(boolean actual) {
        return resolveInRoot(this.customFile, actual);
    }

    public void setCustomFile(String customFile) {
        fireStringChange("customLocalizationFile", this.customFile, customFile);
        this.customFile = customFile;
        this.bundle = null;
    }

    @Override
    public void writeXml(Element elem) {
        writeString(elem, "id", this.language);
        // The path is written only when it differs from the empty default.
        writePathIfChanged(elem, "customLocalizationFile", this.customFile, "");
    }

    @Override
    public void readXml(Element elem) {
        // Current values act as defaults, so an element without these entries leaves them
        // unchanged.
        this.language = readString(elem, "id", this.language);
        this.customFile = readPath(elem, "customLocalizationFile", this.customFile);
    }

    public ResourceBundle getBundle() {
        // Rebuild when nothing is cached or the custom file changed on disk since the last load.
        if (this.bundle == null || this.isCustomFileModified()) {
            ResourceBundle base = this.loadCustomBundle(LanguageRegistry.getInstance().getBundle(this.language));
            // String values are passed through the project's variable replacement
            this.bundle = new ResourceBundle() {
                @Override
                protected Object handleGetObject(@NotNull String key) {
                    Object v = base.getObject(key);
                    // Replacement runs on every lookup, so it uses the variable values current at
                    // lookup time; values that are not Strings are returned as they are.
                    return v instanceof String ? LocalizationSettings.this.getRoot().getOptions().replaceVariables((String) v) : v;
                }

                @Override
                @NotNull
                public Enumeration<String> getKeys() {
                    // Keys come straight from the layered bundle, so replacement never adds or
                    // hides a key.
                    return base.getKeys();
                }
            };
        }

        return this.bundle;
    }

    /**
     * A blank path or a missing file counts as unchanged, so deleting the file does not force
     * rebuilds. Example: the file was loaded with time 1000 and saved again at 2000; 2000 != 1000
     * gives true and getBundle reloads.
     */
    private boolean isCustomFileModified() {
        String custom = this.getCustomFilePath(true);
        if (custom.trim().length() == 0) {
            return false;
        } else {
            File customFile = FileResolver.resolveFile(custom, this.getRoot());
            if (!customFile.exists()) {
                return false;
            } else {
                return customFile.lastModified() != this.lastModified;
            }
        }
    }

    /**
     * Uses the same blank and missing checks as isCustomFileModified and returns base itself in
     * those cases; otherwise base becomes the fallback beneath the file's entries.
     */
    public ResourceBundle loadCustomBundle(ResourceBundle base) {
        String custom = this.getCustomFilePath(true);
        if (custom.trim().length() == 0) {
            return base;
        } else {
            File customFile = FileResolver.resolveFile(custom, this.getRoot());
            if (!customFile.exists()) {
                return base;
            } else {
                // Recorded before parsing, so a file that fails to parse is not retried until its
                // time changes again.
                this.lastModified = customFile.lastModified();

                try {
                    // The suffix check ignores case: "msgs.PROPERTIES" goes to
                    // DefaultPropertyResourceBundle, and any other name goes to
                    // FileResourceBundle.
                    return custom.toLowerCase().endsWith("properties") ? DefaultPropertyResourceBundle.create(customFile, base) : new FileResourceBundle(customFile, base);
                } catch (IOException e) {
                    // On a read error the language's bundle is used without custom entries.
                    e.printStackTrace();
                    return base;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            LocalizationSettings that = (LocalizationSettings) o;
            // Only language and customFile count; the cached bundle and lastModified are ignored,
            // matching hashCode.
            return this.language.equals(that.language) && this.customFile.equals(that.customFile);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.language, this.customFile);
    }
}
