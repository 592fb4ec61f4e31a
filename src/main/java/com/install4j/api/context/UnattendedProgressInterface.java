package com.install4j.api.context;

/**
 * A progress interface for unattended installations.
 */
public interface UnattendedProgressInterface extends ProgressInterface {
}
