/*
 * Named javadoc location with id, URL, directory, title and default flag, copied through copy2.
 */
package com.welneria.settings;

public interface JavadocEntry extends com.welneria.internal.model.NamedItem
{
  String getId();

  String getUrl();

  void setUrl(String url);

  String getDirectory();

  void setDirectory(String directory);

  String getTitle();

  void setTitle(String title);

  boolean isDefault();

  void setDefault(boolean value);

  JavadocEntry copy2();
}
