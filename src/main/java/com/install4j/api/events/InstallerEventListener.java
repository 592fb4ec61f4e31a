package com.install4j.api.events;

import java.util.EventListener;

/**
 * Notified of the events of an installation, such as files being installed or actions being
 * executed.
 */
public interface InstallerEventListener extends EventListener {
}
