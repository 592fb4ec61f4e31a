package com.install4j.api.actions;

import com.install4j.api.beans.Bean;

/**
 * The common type of installer and uninstaller actions.
 */
public interface Action extends Bean {
}
