package com.welneria.internal.annotations;

/**
 * The user interface languages that can be chosen in the settings.
 */
public enum LanguageOption {
    AUTO_DETECT("auto", null, "Automatic"),
    ENGLISH("en", Language.ENGLISH, "English"),
    SIMPLIFIED_CHINESE("zh_CN", Language.SIMPLIFIED_CHINESE, "\u7b80\u4f53\u4e2d\u6587"),
    /**
     * English with every text reversed, to find texts that are not taken from the message bundles.
     */
    REVERSE_ENGLISH("en_reverse", Language.ENGLISH, "Reverse English");

    private final String setting;
    private final Language language;
    private final String label;

    LanguageOption(String setting, Language language, String label) {
        this.setting = setting;
        this.language = language;
        this.label = label;
    }

    /**
     * The value stored in the settings.
     */
    public String toSetting() {
        return setting;
    }

    /**
     * The option stored as the given value; AUTO_DETECT for a missing or unknown value.
     */
    public static LanguageOption fromSetting(String setting) {
        for (LanguageOption option : values()) {
            if (option.setting.equals(setting)) {
                return option;
            }
        }
        return AUTO_DETECT;
    }

    /**
     * The language of the option, or null for AUTO_DETECT.
     */
    public Language getLanguage() {
        return language;
    }

    /**
     * The name of the language in that language.
     */
    @Override
    public String toString() {
        return label;
    }
}
