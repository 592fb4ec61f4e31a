/*
 * Holds an ordered list of search entries, which can be registry lookups, directories or
 * environment variables. The list starts with a registry entry followed by JAVA_HOME and JDK_HOME
 * environment variable entries. writeXml writes the entries only when they differ from that
 * default list. readXml replaces the list only when a search sequence element exists, creating
 * entries by child tag and skipping unknown tags.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchSequence extends ConfigComponent {
  private static final String SEARCH_SEQUENCE_TAG = "searchSequence";
  private static final String EMPTY_TAG = "empty";
  private static final String REGISTRY_TAG = "registry";
  private static final String DIRECTORY_TAG = "directory";
  private static final String ENV_VAR_TAG = "envVar";

  /**
   * Field initializers run after super(owner), so defaultEntries already sees the root config
   * here.
   */
  private List<ConfigComponent> searchEntries = new ArrayList<>(defaultEntries());

  public SearchSequence(VersionedConfig owner) {
    super(owner);
  }

  public List<ConfigComponent> getSearchEntries() {
    return searchEntries;
  }

  @Override
  public void writeXml(org.jdom2.Element element) {
    org.jdom2.Element searchSequence = new org.jdom2.Element(SEARCH_SEQUENCE_TAG);
    // List equality uses each entry's equals: any RegistrySearch matches another, and environment
    // variable entries match by raw name. So an untouched list equals a fresh default list.
    if (!searchEntries.equals(defaultEntries())) {
      for (ConfigComponent entry : searchEntries) {
        entry.writeXml(searchSequence);
      }
    }
    // An empty list also writes no entries, so this flag is what tells it apart from the default
    // list.
    writeBooleanIfChanged(searchSequence, EMPTY_TAG, searchEntries.isEmpty(), false);
    addIfNotEmpty(searchSequence, element);
  }

  @Override
  public void readXml(org.jdom2.Element element) {
    org.jdom2.Element searchSequence = element.getChild(SEARCH_SEQUENCE_TAG);
    if (searchSequence == null) {
      return;
    }

    // Existing entries, defaults included, are dropped only once a search sequence element is
    // found.
    searchEntries.clear();
    for (Object o : searchSequence.getChildren()) {
      org.jdom2.Element child = (org.jdom2.Element) o;
      ConfigComponent entry = readEntry(child);
      if (entry != null) {
        searchEntries.add(entry);
      }
    }
  }

  private ConfigComponent readEntry(org.jdom2.Element element) {
    ConfigComponent result = createEntry(element);
    if (result != null) {
      result.readXml(element);
    }
    return result;
  }

  private ConfigComponent createEntry(org.jdom2.Element element) {
    switch (element.getName()) {
      case REGISTRY_TAG:
        return new RegistrySearch(getRoot());
      case DIRECTORY_TAG:
        return new DirectorySearch(getRoot());
      case ENV_VAR_TAG:
        return new EnvVarSearch(getRoot());
    }
    return null;
  }

  private List<ConfigComponent> defaultEntries() {
    List<ConfigComponent> entries = new ArrayList<>();
    entries.add(new RegistrySearch(getRoot()));
    addEnvVarSearch("JAVA_HOME", entries);
    addEnvVarSearch("JDK_HOME", entries);
    return entries;
  }

  private void addEnvVarSearch(String envVar, List<ConfigComponent> entries) {
    EnvVarSearch envVarSearch = new EnvVarSearch(getRoot());
    envVarSearch.setName(envVar);
    entries.add(envVarSearch);
  }

  /**
   * For equality every RegistrySearch equals every other, and all share a constant hash.
   */
  public static class RegistrySearch extends TaggedEntry {
    public RegistrySearch(VersionedConfig owner) {
      super(owner, REGISTRY_TAG);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof RegistrySearch;
    }

    @Override
    public int hashCode() {
      return 1;
    }
  }

  public static class DirectorySearch extends FileLocation {
    /**
     * Kept only in memory: it is neither written nor read as XML, yet it takes part in equals.
     */
    private transient boolean recursive = false;

    public DirectorySearch(VersionedConfig owner) {
      super(owner, DIRECTORY_TAG);
    }

    public boolean isRecursive() {
      return recursive;
    }

    public void setRecursive(boolean recursive) {
      this.recursive = recursive;
    }

    @Override
    public boolean equals(Object o) {
      // super.equals already confirms the same class, so the cast only runs on a DirectorySearch.
      return super.equals(o) && recursive == ((DirectorySearch) o).isRecursive();
    }
  }

  public static class EnvVarSearch extends NamedEntry {
    public EnvVarSearch(VersionedConfig owner) {
      super(owner, ENV_VAR_TAG);
    }

    @Override
    public boolean equals(Object o) {
      // Matches by raw name with variables unresolved; hashCode uses the same name, so the two
      // agree.
      return o instanceof SearchSequence.EnvVarSearch &&
        ((EnvVarSearch) o).getName(false).equals(getName(false));
    }

    @Override
    public int hashCode() {
      return getName(false).hashCode();
    }
  }
}
