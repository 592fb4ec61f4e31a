package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Bean;

/**
 * Base class of the groups that organize the beans of a project: screens, actions, styles and
 * form components.
 */
public abstract class Group implements Bean {
}
