package com.welneria.internal.util;

import com.welneria.internal.annotations.Localized;

public interface Displayable {
    /**
     * Returns the localized name shown to the user.
     */
    @Localized String getDisplayName();
}
