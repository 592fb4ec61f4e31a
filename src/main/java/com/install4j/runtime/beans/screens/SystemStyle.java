package com.install4j.runtime.beans.screens;

import com.install4j.api.styles.AbstractStyle;

/**
 * Base class of the styles that come with the installer.
 */
public abstract class SystemStyle extends AbstractStyle {
}
