package com.welneria.internal.annotations;

import java.util.Locale;

/**
 * The languages that the user interface can be shown in, and the conventions that depend on them.
 * Titles are written with capitalized words, and words are decapitalized when they are run into a
 * sentence, only in English.
 */
public enum Language {
    ENGLISH("en"),
    SIMPLIFIED_CHINESE("zh");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    /**
     * The ISO 639 code, for example "en".
     */
    public String getCode() {
        return code;
    }

    /**
     * A text transformation that applies only to some languages.
     */
    public static final class Option {
        private final boolean enabled;

        private Option(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The language chosen in the settings, or, if it is detected automatically, the language of the
     * default locale when it is supported and English otherwise.
     */
    public static Language current() {
        Language chosen = LanguageOption.fromSetting(LanguageSettings.getSetting()).getLanguage();
        return chosen != null ? chosen : detect(Locale.getDefault());
    }

    /**
     * Chinese locales other than the traditional ones (Taiwan, Hong Kong, Macao or the Hant script)
     * give SIMPLIFIED_CHINESE; all other locales give ENGLISH.
     */
    public static Language detect(Locale locale) {
        if (SIMPLIFIED_CHINESE.code.equals(locale.getLanguage())) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript())
                    || country.equals("TW") || country.equals("HK") || country.equals("MO");
            if (!traditional) {
                return SIMPLIFIED_CHINESE;
            }
        }
        return ENGLISH;
    }

    public static Option capitalizeWordsOption() {
        return new Option(current() == ENGLISH);
    }

    public static Option decapitalizeWordsOption() {
        return new Option(current() == ENGLISH);
    }

    /**
     * Empty for English, otherwise an underscore and the language code, for example "_zh".
     */
    public static String getDocPathSuffix() {
        Language language = current();
        return language == ENGLISH ? "" : "_" + language.code;
    }
}
