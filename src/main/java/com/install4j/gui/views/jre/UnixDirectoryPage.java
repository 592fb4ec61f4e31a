/*
 * Fixes the Unix values for CustomBaseDirectoryPage: the standard location /opt and the separator
 * /. The class stays abstract, so a concrete platform page still subclasses it.
 */
package com.install4j.gui.views.jre;

import com.welneria.internal.annotations.Localized;
import com.install4j.gui.views.platforms.WizardContext2;

public abstract class UnixDirectoryPage extends CustomBaseDirectoryPage {

    protected UnixDirectoryPage(WizardContext2 ctx) {
        super(ctx);
    }

    @Override
    @Localized
    protected String standardLocation() {
        return "/opt";
    }

    @Override
    @Localized
    protected String pathSeparator() {
        return "/";
    }

}
