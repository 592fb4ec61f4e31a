/*
 * JDK path, label and Java level, plus assignment of a javadoc entry.
 */
package com.welneria.settings;

public interface JdkSettings<C extends JavadocEntry>
{
  String getPath();

  String getLabel();
  
  JavaLevel getJavaLevel();

  void setEntry(C entry);
}
