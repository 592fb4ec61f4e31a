package com.install4j.testsupport;

import com.melmedor.ExeApplication;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The installer builder embeds the launcher builder as its parent, as Install4JApplication does:
 * created once before the tests of a class and released after them.
 */
public final class EmbeddedLauncherBuilder implements BeforeAllCallback, AfterAllCallback {
    @Override
    public void beforeAll(ExtensionContext context) {
        ExeApplication.create(false, null);
    }

    @Override
    public void afterAll(ExtensionContext context) {
        ExeApplication.reset();
    }
}
