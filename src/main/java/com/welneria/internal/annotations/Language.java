package com.welneria.internal.annotations;

import java.util.Locale;

/**
 * Conventions of the language that the user interface is shown in. Titles are written with
 * capitalized words, and words are decapitalized when they are run into a sentence, only in English.
 */
public final class Language {

    private static final String ENGLISH = Locale.ENGLISH.getLanguage();

    private Language() {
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
     * The language code of the default locale, for example "en".
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isEnglish() {
        String language = getCurrentLanguage();
        return language.isEmpty() || language.equals(ENGLISH);
    }

    public static Option capitalizeWordsOption() {
        return new Option(isEnglish());
    }

    public static Option decapitalizeWordsOption() {
        return new Option(isEnglish());
    }

    /**
     * Empty for English, otherwise an underscore and the language code, for example "_de".
     */
    public static String getDocPathSuffix() {
        return isEnglish() ? "" : "_" + getCurrentLanguage();
    }
}
