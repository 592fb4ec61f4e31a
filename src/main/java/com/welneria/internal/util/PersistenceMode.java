package com.welneria.internal.util;

import com.welneria.internal.annotations.Localized;

/**
 * Whether settings may be saved. An invalid mode carries the message shown to the user and the caption
 * of the field that needs attention.
 */
public class PersistenceMode {

    public static final PersistenceMode DEFAULT = new PersistenceMode(null, null);

    @Localized
    private final String message;
    private final String caption;

    public PersistenceMode(@Localized String message, String caption) {
        this.message = message;
        this.caption = caption;
    }

    /**
     * Valid when there is no message.
     */
    public boolean isValid() {
        return message == null;
    }

    @Localized
    public String getMessage() {
        return message;
    }

    public String getCaption() {
        return caption;
    }
}
