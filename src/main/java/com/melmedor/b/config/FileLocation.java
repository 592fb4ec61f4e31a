/*
 * Stores one location string that may hold variables and a single '*' wildcard in its file name,
 * and saves it as an element named by the constructor argument. setUrl resolves a base directory,
 * then expandWildcard lists matching names through a NameFilter and picks the shortest.
 * resolveFile runs this with base '.' and turns the result into a canonical file. Subclasses can
 * map the stored value to and from XML, and add extra XML, through the four protected hooks.
 */
package com.melmedor.b.config;

import com.welneria.internal.util.Strings;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.launcher.FileResolver;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileLocation extends ConfigComponent implements Cloneable {
  public static final String LOCATION_TAG = "location";
  private static final String DEFAULT_LOCATION = "";

  private String elementName;
  private String location = DEFAULT_LOCATION;

  public FileLocation(VersionedConfig owner, String elementName) {
    super(owner);
    this.elementName = elementName;
  }

  public String getLocation(boolean replaceVariables) {
    return resolveInRoot(location, replaceVariables);
  }

  public File resolveFile() {
    // Without a root the expanded location is taken relative to the working directory; otherwise
    // FileResolver resolves it against the root.
    File file = getRoot() == null ? new File(setUrl(".")) : FileResolver.resolveFile(setUrl("."), getRoot());

    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      // If canonicalization fails, the non-canonical file is returned instead of throwing.
      e.printStackTrace();
      return file;
    }
  }

  public String setUrl(String baseDirSubst) {
    File baseDir = new File(baseDirSubst);
    // A relative base is resolved by FileResolver against this location only when a root exists;
    // otherwise it stays as given.
    if (!baseDir.isAbsolute() && getRoot() != null)
      baseDir = FileResolver.resolveFile(baseDirSubst, this);
    return expandWildcard(new DirectoryLister(baseDir));
  }

  // A single '*' in the file name is replaced by the shortest matching name
  public String expandWildcard(NameFilter nameFilter) {
    // Example: lib/app-*.jar with matches app-1.0.jar and app-1.0.1.jar gives lib, then the
    // separator, then app-1.0.jar. With zero or several stars, or no match, the resolved location
    // is returned unchanged. Stars in the directory parts are not expanded.
    String loc = getLocation(true);
    String name = new File(loc).getName();
    int starCount = Strings.countChar('*', name);
    if (starCount == 1) {
      int i = name.indexOf('*');
      String left = name.substring(0, i);
      String righ = name.substring(i + 1);
      String parent = new File(loc).getParent();
      String[] children = nameFilter.listMatches(parent, left, righ);
      if (children != null && children.length > 0) {
        String shortest = shortest(children);
        // With no parent directory the match stands alone, so no leading separator is added.
        if (parent == null) {
          loc = shortest;
        } else {
          loc = parent + File.separator + shortest;
        }
      }
    }
    return loc;
  }

  /**
   * Requires a non-empty array. On equal lengths the earliest name wins, because the comparison is
   * strict.
   */
  private static String shortest(String[] children) {
    String shortest = children[0];
    for (int i = 1; i < children.length; i++) {
      String child = children[i];
      if (child.length() < shortest.length()) {
        shortest = child;
      }
    }
    return shortest;
  }

  public void setLocation(String location) {
    fireStringChange(LOCATION_TAG, this.location, location);
    this.location = location;
  }

  @Override
  public final void writeXml(org.jdom2.Element element) {
    org.jdom2.Element locationXml = new org.jdom2.Element(elementName);
    // The location passes through the toXmlValue hook and is written only when it differs from the
    // empty default.
    writePathIfChanged(locationXml, LOCATION_TAG, toXmlValue(location, locationXml), DEFAULT_LOCATION);
    writeExtra(locationXml);
    addIfNotEmpty(locationXml, element);
  }

  protected String toXmlValue(String installDir, org.jdom2.Element locationXml) {
    return installDir;
  }

  @Override
  public final void readXml(org.jdom2.Element element) {
    // Reads from the entry element itself rather than from a child, keeping the current location
    // when the value is missing.
    String xmlValue = readPath(element, LOCATION_TAG, location);
    location = fromXmlValue(xmlValue, element);
    readExtra(element);
  }

  protected String fromXmlValue(String xmlValue, org.jdom2.Element locationXml) {
    return xmlValue;
  }

  protected void writeExtra(org.jdom2.Element locationXml) {
  }

  protected void readExtra(org.jdom2.Element locationXml) {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FileLocation fileLocation = (FileLocation) o;

    if (!location.equals(fileLocation.location)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return location.hashCode();
  }

  @Override
  public Object clone() {
    try {
      // Object.clone makes a shallow copy that shares the element name and location strings.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // should never happen
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{"
        + "location='" + location + '\''
        + '}';
  }

  public String nameOf(File file) {
    return file.getName();
  }

  public interface NameFilter {
    String[] listMatches(String parent, String prefix, String suffix);
  }

  public static class DirectoryLister implements NameFilter {
    private final File directory;

    public DirectoryLister(File directory) {
      this.directory = directory;
    }

    @Override
    public String[] listMatches(String parent, String prefix, String suffix) {
      // A null parent searches the lister's directory, an absolute parent is used directly, and a
      // relative one is taken under the lister's directory. list returns null when that path is
      // not a directory, which expandWildcard treats as no match.
      File baseDir;
      if (parent == null) {
        baseDir = directory;
      } else if (new File(parent).isAbsolute()) {
        baseDir = new File(parent);
      } else {
        baseDir = new File(directory, parent);
      }

      return baseDir.list(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return name.startsWith(prefix) && name.endsWith(suffix);
        }
      });
    }
  }

}
