/*
 * Keeps the list of interface languages that have a message bundle, and opens those bundles. On
 * construction it reads the "languages" file in the "messages" directory under the application's
 * current directory. It keeps each code=name line whose messages_<code>.utf8 file exists, both in
 * file order and by code. A lookup with an unknown code falls back to the "en" entry, and
 * getBundle always chains the "en" bundle as the parent. getInstance builds one shared instance on
 * first call, but the public constructor reads the file again each time it is used.
 */
package com.melmedor.config;

import com.install4j.runtime.util.FileResourceBundle;

import com.melmedor.ExeApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class LanguageRegistry {
    public static final String DEFAULT_LANGUAGE = "en";

    private static final String BUNDLE_DIR_NAME = "messages";
    private static final String LANGUAGES_FILE_NAME = "languages";
    private static final String BUNDLE_FILE_PREFIX = "messages_";
    private static final String BUNDLE_ENCODING = "utf8";

    /**
     * Null until the first getInstance call, which creates it.
     */
    private static LanguageRegistry INSTANCE;

    public static LanguageRegistry getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LanguageRegistry();
        }
        return INSTANCE;
    }

    /**
     * Both collections hold the same Language objects: the map gives lookup by code and the list
     * keeps the order of the languages file. A code listed twice is replaced in the map but
     * appears twice in the list.
     */
    private Map<String, Language> languagesByCode = new HashMap<String, Language>();
    private List<Language> languages = new ArrayList<Language>();
    /**
     * Set by loadLanguages; getBundleFile resolves every bundle file name against it.
     */
    private File bundleDir;

    public LanguageRegistry() {
        loadLanguages();
    }

    /**
     * Returns a new array on each call, so callers cannot change the registry's list through it.
     */
    public Language[] getLanguages() {
        Language[] ret = new Language[languages.size()];
        return languages.toArray(ret);
    }

    /**
     * An unknown or null code gets the default language instead. If "en" itself has no bundle file
     * it was never registered, and this returns null.
     */
    public Language getLanguage(String languageCode) {
        Language language = languagesByCode.get(languageCode);
        if (language == null) {
            language = getDefaultLanguage();
        }
        return language;
    }

    public Language getDefaultLanguage() {
        return languagesByCode.get(DEFAULT_LANGUAGE);
    }

    /**
     * Example: with "de" registered this gives messages/messages_de.utf8; with an unregistered
     * code it gives the English file.
     */
    public File getBundleFile(String languageCode) {
        Language language = getLanguage(languageCode);
        return new File(bundleDir, language.getFileName());
    }

    /**
     * The checked IOException from opening the file is wrapped in an unchecked exception whose
     * message names the language code.
     */
    public ResourceBundle getDefaultBundle() {
        try {
            return new FileResourceBundle(getBundleFile(DEFAULT_LANGUAGE), null);
        } catch (IOException e) {
            throw new RuntimeException("resource file for id " + DEFAULT_LANGUAGE + " does not exist");
        }
    }

    /**
     * The English bundle is opened first and passed as the parent, so a key missing from the
     * requested file is looked up in the English one. Asking for "en" gives the English file with
     * a second English bundle as its parent.
     */
    public FileResourceBundle getBundle(String languageCode) {
        ResourceBundle defaultBundle = getDefaultBundle();
        try {
            return new FileResourceBundle(getBundleFile(languageCode), defaultBundle);
        } catch (IOException e) {
            throw new RuntimeException("resource file for id " + languageCode + " does not exist");
        }
    }

    // Reads "code=name" lines and registers every language that has a bundle file
    private void loadLanguages() {
        // Needs the application singleton to report its current directory. A missing languages
        // file aborts construction with a RuntimeException.
        bundleDir = new File(ExeApplication.getInstance().getCurrentDir(), BUNDLE_DIR_NAME);
        File languagesFile = new File(bundleDir, LANGUAGES_FILE_NAME);
        if (!languagesFile.exists()) {
            throw new RuntimeException(languagesFile.getPath() + " does not exist.");
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(languagesFile));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines with no "=" or more than one are skipped, as are blank lines and "de="
                // (which splits into one part). Spaces are not trimmed, so "de = German" yields
                // the code "de ".
                String[] split = line.split("=");
                if (split.length != 2) {
                    continue;
                }
                String languageCode = split[0];
                String languageName = split[1];
                // Example: "de=Deutsch" gives the label "Deutsch [de]" and the bundle file name
                // messages_de.utf8.
                String languageLabel = languageName + " [" + languageCode + "]";
                File languageBundleFile = new File(bundleDir, BUNDLE_FILE_PREFIX + languageCode + "." + BUNDLE_ENCODING);
                if (!languageBundleFile.exists()) {
                    continue;
                }
                Language language = new Language(languageCode, languageName, languageLabel,
                        languageBundleFile.getName());
                languagesByCode.put(languageCode, language);
                languages.add(language);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * An inner, non-static class with a private constructor, so only the enclosing registry
     * creates instances.
     */
    public class Language {
        private String code;
        private String name;
        private String label;
        private String fileName;

        private Language(String code, String name, String label, String fileName) {
            this.code = code;
            this.name = name;
            this.label = label;
            this.fileName = fileName;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Unlike getLabel, this puts the code inside a formatting markup string; for
         * "de"/"Deutsch" it returns "Deutsch {[de]:f:(128,128,128)}".
         */
        public String getDisplayName() {
            return name + " {[" + code + "]:f:(128,128,128)}";
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Returns the label, so code that prints the object shows, for example, "Deutsch [de]".
         */
        @Override
        public String toString() {
            return label;
        }
    }
}
