package com.install4j.api.beans;

import java.io.Serializable;

/**
 * The common type of all beans that a project configures: applications, screens, actions, form
 * components and styles. Beans are serialized into the installer.
 */
public interface Bean extends Serializable {
}
