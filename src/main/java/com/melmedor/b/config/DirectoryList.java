/*
 * Stores an ordered list of directory strings and saves them as directory children, each with a
 * name path, under a container element named by the subclass. getDirectories(true) returns copies
 * with variables resolved, and setUrl joins those resolved values with a separator into one
 * string.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DirectoryList extends ConfigComponent {
  public static final String DIRECTORIES_TAG = "directories";
  private static final String DIRECTORY_TAG = "directory";
  private static final String NAME_TAG = "name";

  private List<String> directories = new ArrayList<>();

  public DirectoryList(VersionedConfig owner) {
    super(owner);
  }

  /**
   * With false the stored list itself is returned, so edits made through it change this object
   * without an event.
   */
  public List<String> getDirectories(boolean replaceVariables) {
    if (replaceVariables) {
      List<String> result = new ArrayList<>(directories.size());
      for (String s : directories) {
        result.add(resolveInRoot(s, true));
      }
      return result;
    }
    else {
      return directories;
    }
  }

  public void setDirectories(List<String> directories) {
    // Equal contents are a no-op with no event. This check also means that passing back the live
    // list never reaches clear() on the list being copied.
    if (directories.equals(this.directories))
      return;

    fireBooleanChange(DIRECTORIES_TAG, false, true);
    this.directories.clear();
    this.directories.addAll(directories);
  }

  @Override
  public void writeXml(org.jdom2.Element element) {
    org.jdom2.Element directoriesXml = new org.jdom2.Element(getElementName());
    for (String s : directories) {
      org.jdom2.Element directoryXml = new org.jdom2.Element(DIRECTORY_TAG);
      writePath(directoryXml, NAME_TAG, s);
      directoriesXml.addContent(directoryXml);
    }
    addIfNotEmpty(directoriesXml, element);
  }

  protected abstract String getElementName();

  @Override
  public void readXml(org.jdom2.Element element) {
    directories.clear();
    org.jdom2.Element directoriesXml = element.getChild(getElementName());
    if (directoriesXml == null)
      return;
    for (Object o : directoriesXml.getChildren(DIRECTORY_TAG)) {
      org.jdom2.Element child = (org.jdom2.Element) o;
      // Directory children with an empty or missing name are dropped.
      String dir = readPath(child, NAME_TAG, "");
      if (dir.length() > 0) {
        directories.add(dir);
      }
    }
  }

  /**
   * Example: directories a and ${x}, with x resolving to b and separator ';', give a;b. An empty
   * list gives an empty string.
   */
  public String setUrl(String separator) {
    Iterator<String> it = getDirectories(true).iterator();
    StringBuilder sb = new StringBuilder();
    while (it.hasNext()) {
      sb.append(it.next());
      if (it.hasNext()) {
        sb.append(separator);
      }
    }
    return sb.toString();
  }
}
