/*
 * Project settings over javadoc entries: an item list with a selection, enabled and auto-detect
 * flags, a timeout, a numeric level and a problem display level.
 */
package com.welneria.settings;

import java.util.List;

public interface ProjectSettings<C extends JavadocEntry>
{
  void reset();

  C getSelected();
  
  String getName();

  List<C> getItems();

  void setItems(List<C> items);

  boolean isEnabled();

  void setEnabled(boolean value);

  boolean isAutoDetect();
  
  void setAutoDetect(boolean value);
  
  int getTimeout();

  void setTimeout(int value);

  int getLevel();
  
  void setLevel(int level);
  
  ProblemLevel getProblemLevel();
  
  void setProblemLevel(ProblemLevel problemLevel);
}
