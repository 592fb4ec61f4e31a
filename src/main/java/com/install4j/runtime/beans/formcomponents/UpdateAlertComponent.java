package com.install4j.runtime.beans.formcomponents;

/**
 * Tells the user that an update of an existing installation is performed.
 */
public class UpdateAlertComponent extends SystemFormComponent {
}
