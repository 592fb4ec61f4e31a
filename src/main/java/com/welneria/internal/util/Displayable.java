package com.welneria.internal.util;

import com.welneria.internal.annotations.Localized;

public interface Displayable {
    /**
     * Returns the localized description shown to the user, or null if there is none.
     */
    @Localized String getDescription();
}
