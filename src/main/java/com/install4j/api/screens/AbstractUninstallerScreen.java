package com.install4j.api.screens;

/**
 * Base class of uninstaller screens.
 */
public abstract class AbstractUninstallerScreen extends AbstractScreen implements UninstallerScreen {
}
