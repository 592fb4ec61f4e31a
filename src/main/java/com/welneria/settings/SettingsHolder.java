/*
 * Gives access to project and JDK settings sharing one javadoc entry type.
 */
package com.welneria.settings;

public interface SettingsHolder<C extends JavadocEntry>
{
  ProjectSettings<C> getProjectSettings();

  JdkSettings<C> getJdkSettings();
}
