/*
 * Defines the three choices shown when an evaluation key has expired. Each choice carries a label
 * and a help text, both fetched through LicenseMessages by key with an English text passed along.
 * toString returns the label and getDescription returns the help text.
 */
package com.welneria.internal.license;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;

/**
 * The choices offered when an evaluation key has expired.
 */
public enum ExpiredOption implements Displayable {
    /**
     * Enum constants are built during class initialization, so these texts are fetched once, when
     * the enum is first used.
     */
    PURCHASE(LicenseMessages.getTextWith("expired.option.purchase", "Purchase a license"),
            LicenseMessages.getTextWith("expired.option.purchase.description",
                    "Opens the online shop in your browser. The application will then quit.")),
    REQUEST_NEW_KEY(LicenseMessages.getTextWith("expired.option.request.new.key", "Request a new evaluation key"),
            LicenseMessages.getTextWith("expired.option.request.new.key.description",
                    "Opens a request for a new evaluation key in your browser. The application will then quit.")),
    ENTER_KEY(LicenseMessages.getTextWith("expired.option.enter.key", "Enter a license key"),
            LicenseMessages.getTextWith("expired.option.enter.key.description",
                    "Shows the license dialog, where you can enter a license key."));

    @Localized
    private final String label;
    @Localized
    private final String description;

    ExpiredOption(@Localized String label, @Localized String description) {
        this.label = label;
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns the label rather than the constant's name, so code that needs a stable identifier
     * must use name().
     */
    @Override
    public String toString() {
        return label;
    }
}
