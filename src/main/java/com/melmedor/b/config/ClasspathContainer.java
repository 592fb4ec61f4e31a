/*
 * Holds an ordered list of class path entries and saves it to XML under a child element whose name
 * each subclass supplies. The entries are archives, directories, scan directories, environment
 * variables and compiler variables. readXml rebuilds the list from known child tags, and writeXml
 * writes each entry back in order. getElements(true) turns every compiler variable into archive
 * entries by expanding its value and splitting it on a separator, while getElements(false) hands
 * out the stored list itself. The prepareElement hook runs on each entry before it is read,
 * written or expanded.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ClasspathContainer extends ConfigComponent {
  public static final String ELEMENTS_TAG = "elements";
	private static final String SCAN_DIRECTORY_TAG = "scanDirectory";
  private static final String DIRECTORY_TAG = "directory";
  private static final String ARCHIVE_TAG = "archive";
  private static final String ENV_VAR_TAG = "envVar";
  private static final String VARIABLE_TAG = "variable";

  /**
   * This is the live list that getElements(false) returns. Edits made through it raise no change
   * event on their own; markModified can fire one.
   */
  private List<ConfigComponent> elements = new ArrayList<>();

  protected abstract String getElementName();

  public ClasspathContainer(VersionedConfig owner) {
    super(owner);
  }

  /**
   * With replaceVariables false the stored list itself is returned. With true a new list is built:
   * non-variable entries are carried across as the same objects, and each Variable is replaced by
   * one Archive per path in its expanded value.
   */
  public List<ConfigComponent> getElements(boolean replaceVariables) {
    if (replaceVariables) {
      List<ConfigComponent> resolved = new ArrayList<>(elements.size());
      for (ConfigComponent e : elements) {
        prepareElement(e);
        if (e instanceof Variable) {
          Variable var = (Variable) e;
          String varName = var.getName(true);
          // The variable name is wrapped as a compiler variable reference and resolved by the
          // root's options. For example, name cp could resolve to lib/a.jar:lib/b.jar.
          String text = getRoot().getOptions().replaceVariables("${compiler:" + varName + "}");
          String sep = var.getSeparator(true);
          // String.split treats the separator as a regular expression. With separator ':' the
          // example above yields lib/a.jar and lib/b.jar. An empty value yields a single empty
          // string, and so one Archive with an empty location.
          String[] components = text.split(sep);
          for (String c : components) {
            File file = new File(c);
            // Expanded entries must be relative. The first absolute one aborts the whole expansion
            // with a RuntimeException, and the partly built list is discarded.
            if (file.isAbsolute()) {
              throw new RuntimeException("Class path entry " + file + " in compiler variable " + varName + " is not relative.");
            }
            // With the prefix enabled only the file name is kept: lib/a.jar becomes a.jar for an
            // empty prefix, or dist/a.jar for prefix dist.
            if (var.isUseRelativePrefix()) {
              String relativePrefix = var.getRelativePrefix(true);
              if (relativePrefix.isEmpty()) {
                c = file.getName();
              }
              else {
                c = new File(relativePrefix, file.getName()).getPath();
              }
            }
            Archive a = new Archive(getRoot());
            a.setLocation(c);
            // Each generated Archive inherits the variable's failOnError flag.
            a.setFailOnError(var.isFailOnError());
            resolved.add(a);
          }
        } else {
          resolved.add(e);
        }
      }
      return resolved;
    }
    else {
      return elements;
    }
  }

  /**
   * Fires a boolean change from false to true under the elements tag, so listeners hear of list
   * edits made without a setter.
   */
  public void markModified() {
    fireBooleanChange(ELEMENTS_TAG, false, true);
  }

  @Override
  public void writeXml(org.jdom2.Element element) {
    org.jdom2.Element elementsXml = new org.jdom2.Element(getElementName());
    for (ConfigComponent e : elements) {
      prepareElement(e);
      e.writeXml(elementsXml);
    }
    addIfNotEmpty(elementsXml, element);
  }

  @Override
  public void readXml(org.jdom2.Element element) {
    // The list is cleared first, so input without the container element leaves it empty rather
    // than keeping old entries.
    elements.clear();
    org.jdom2.Element elementsXml = element.getChild(getElementName());
    if (elementsXml == null) {
      return;
    }
    // Children with unknown tag names get null from createEntry and are skipped.
    for (Object o : elementsXml.getChildren()) {
      org.jdom2.Element child = (org.jdom2.Element) o;
      ConfigComponent e = createEntry(child);
      if (e != null) {
        elements.add(e);
      }
    }
  }

  /**
   * Maps a child tag to a fresh entry bound to the root config and returns null for any other tag.
   * prepareElement runs before readXml, so the hook sees the entry before its values load.
   */
  private ConfigComponent createEntry(org.jdom2.Element xml) {
    ConfigComponent result = null;
    switch(xml.getName()) {
      case SCAN_DIRECTORY_TAG: result = new ScanDirectory(getRoot()); break;
      case DIRECTORY_TAG: result = new Directory(getRoot()); break;
      case ARCHIVE_TAG: result = new Archive(getRoot()); break;
      case ENV_VAR_TAG: result = new EnvVar(getRoot()); break;
      case VARIABLE_TAG: result = new Variable(getRoot()); break;
    }
    if (result != null) {
      prepareElement(result);
      result.readXml(xml);
    }
    return result;
  }

  /**
   * Hook with no default action. Subclasses can adjust an entry here before it is read, written or
   * expanded.
   */
  protected void prepareElement(ConfigComponent e) {
  }

  public static class ScanDirectory extends FailOnErrorLocation {
    public ScanDirectory(VersionedConfig owner) {
      super(owner, SCAN_DIRECTORY_TAG);
    }
  }

  public static class Directory extends FailOnErrorLocation {
    public Directory(VersionedConfig owner) {
      super(owner, DIRECTORY_TAG);
    }
  }

  public static class Archive extends FailOnErrorLocation {
    public Archive(VersionedConfig owner) {
      super(owner, ARCHIVE_TAG);
    }
  }

  /**
   * Adds a failOnError flag, default true, to a named entry. The flag is written only when it
   * differs from the default, and a missing value on read keeps the current one.
   */
  public abstract static class FailOnErrorEntry extends NamedEntry implements FailOnErrorOption {
    public static final String FAIL_ON_ERROR_TAG = "failOnError";
    private static final String FAIL_ON_ERROR_NAME = "failOnError";
    private static final boolean DEFAULT_FAIL_ON_ERROR = true;

    private boolean failOnError = DEFAULT_FAIL_ON_ERROR;

    public FailOnErrorEntry(VersionedConfig owner, String tagName) {
      super(owner, tagName);
    }

    @Override
    public boolean isFailOnError() {
      return failOnError;
    }

    @Override
    public void setFailOnError(boolean failOnError) {
      // The event is fired before assignment, so it carries the old value still held in the field.
      fireBooleanChange(FAIL_ON_ERROR_NAME, this.failOnError, failOnError);
      this.failOnError = failOnError;
    }

    @Override
    protected void writeExtra(org.jdom2.Element entryElement) {
      writeBooleanIfChanged(entryElement, FAIL_ON_ERROR_NAME, failOnError, DEFAULT_FAIL_ON_ERROR);
    }

    @Override
    protected void readExtra(org.jdom2.Element entryElement) {
      failOnError = readBoolean(entryElement, FAIL_ON_ERROR_NAME, failOnError);
    }
  }

  public static class EnvVar extends FailOnErrorEntry {
    public EnvVar(VersionedConfig owner) {
      super(owner, ENV_VAR_TAG);
    }
  }

  /**
   * A compiler variable whose expanded value lists class path entries. Its separator and relative
   * prefix are resolved against the root when read with replaceVariables true.
   */
  public static class Variable extends FailOnErrorEntry {
    private static final String SEPARATOR_TAG = "separator";
    private static final String USE_RELATIVE_PREFIX_TAG = "useRelativePrefix";
    private static final String RELATIVE_PREFIX_TAG = "relativePrefix";

    /**
     * The default separator is itself a variable reference, so getSeparator(true) resolves it at
     * expansion time.
     */
    private static final String DEFAULT_SEPARATOR = "${compiler:sys.pathlistSeparator}";
    private static final boolean DEFAULT_USE_RELATIVE_PREFIX = false;
    private static final String DEFAULT_RELATIVE_PREFIX = "";

    private String separator = DEFAULT_SEPARATOR;
    private boolean useRelativePrefix = DEFAULT_USE_RELATIVE_PREFIX;
    private String relativePrefix = DEFAULT_RELATIVE_PREFIX;

    public Variable(VersionedConfig owner) {
      super(owner, VARIABLE_TAG);
    }

    public String getSeparator(boolean replaceVariables) {
      return resolveInRoot(separator, replaceVariables);
    }

    public void setSeparator(String separator) {
      fireStringChange(SEPARATOR_TAG, this.separator, separator);
      this.separator = separator;
    }

    public boolean isUseRelativePrefix() {
      return useRelativePrefix;
    }

    public void setUseRelativePrefix(boolean useRelativePrefix) {
      fireBooleanChange(USE_RELATIVE_PREFIX_TAG, this.useRelativePrefix, useRelativePrefix);
      this.useRelativePrefix = useRelativePrefix;
    }

    public String getRelativePrefix(boolean replaceVariables) {
      return resolveInRoot(relativePrefix, replaceVariables);
    }

    public void setRelativePrefix(String relativePrefix) {
      fireStringChange(RELATIVE_PREFIX_TAG, this.relativePrefix, relativePrefix);
      this.relativePrefix = relativePrefix;
    }

    @Override
    protected void writeExtra(org.jdom2.Element entryElement) {
      writeStringIfChanged(entryElement, SEPARATOR_TAG, separator, DEFAULT_SEPARATOR);
      writeBooleanIfChanged(entryElement, USE_RELATIVE_PREFIX_TAG, useRelativePrefix, DEFAULT_USE_RELATIVE_PREFIX);
      writeStringIfChanged(entryElement, RELATIVE_PREFIX_TAG, relativePrefix, DEFAULT_RELATIVE_PREFIX);
    }

    @Override
    protected void readExtra(org.jdom2.Element entryElement) {
      separator = readString(entryElement, SEPARATOR_TAG, separator);
      useRelativePrefix = readBoolean(entryElement, USE_RELATIVE_PREFIX_TAG, useRelativePrefix);
      relativePrefix = readString(entryElement, RELATIVE_PREFIX_TAG, relativePrefix);
    }
  }
}
