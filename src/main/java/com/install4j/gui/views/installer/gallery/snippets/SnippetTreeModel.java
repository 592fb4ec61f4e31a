/*
 * Tree model that fills the snippet tree from code-gallery resources listed in bean-info
 * manifests. reload clears the root and runs the EntryScanner, which calls accept for each entry
 * in the gallery category; accept parses the named resource as XML and adds one SnippetEntry per
 * code element. Entries whose tag is not among the picker's current tags are dropped; untagged
 * ones go into folders taken from their slash-separated name, tagged ones under a single GroupNode
 * kept first under the root.
 */
package com.install4j.gui.views.installer.gallery.snippets;

import com.welneria.internal.gui.tree2.NamedNode;
import com.welneria.internal.gui.tree2.PathTreeModel;
import com.welneria.internal.gui.tree2.RootNode;
import com.install4j.gui.views.installer.tree.extensions.EntryCallback;
import com.install4j.gui.views.installer.tree.extensions.EntryScanner;
import com.install4j.gui.views.installer.tree.extensions.ExtensionScanner;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.InputSource;

public class SnippetTreeModel extends PathTreeModel implements EntryCallback {

  private StaticMemberPicker chooser;
  private ExtensionScanner resourceLoader;

  /**
   * Manifests scanned for entries; each accepted entry's key is a class-path resource name that
   * createNode loads.
   */
  private static String[] beanInfoPaths = {"/com/install4j/gui/views/installer/beaninfos/screens.mf",
                                           "/com/install4j/gui/views/installer/beaninfos/actions.mf",
                                           "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf"};

  private static final String GALLERY_CATEGORY = "Code-Gallery";

  private static final String ELEMENT_CODE = "code";

  private static final String ATTR_NAME = "name";
  private static final String ATTR_TAG = "tag";
  private static final String ATTR_DESCRIPTION = "description";

  public SnippetTreeModel(StaticMemberPicker chooser) {
    this.chooser = chooser;
    resourceLoader = new EntryScanner(beanInfoPaths, new String[]{GALLERY_CATEGORY}, this);
  }

  /**
   * Children are removed before scanning so a reload does not duplicate entries;
   * nodeStructureChanged then tells listening trees to refresh.
   */
  public void reload() {
    RootNode root = (RootNode) this.root;
    root.removeAllChildren();
    resourceLoader.scan();
    nodeStructureChanged(root);
  }

  @Override
  public boolean accept(Map.Entry<String, Attributes> e) {
    // A resource that fails to load or parse returns false and adds nothing; otherwise every code
    // child of the root element is added.
    Document doc = createNode(e.getKey());
    if (doc == null)
      return false;
    Element rootElement = doc.getRootElement();
    for (Element codeElement : (List<Element>) rootElement.getChildren(ELEMENT_CODE))
      addEntry(codeElement);
    return true;
  }

  private void addEntry(Element element) {
    // An entry without a tag attribute is read with an empty tag and is kept only if the picker's
    // tag set contains that empty tag.
    String tag = element.getAttributeValue(ATTR_TAG, "");
    if (!chooser.getSelectedDescription().contains(tag))
      return;

    String path = element.getAttributeValue(ATTR_NAME, "");
    // For example, "Files/Copy file" splits into ["Files", "Copy file"]: the last part becomes the
    // leaf name and the whole array goes to the folder lookup.
    String[] split = path.split("/");
    NamedNode parentFolder = findOrCreateNode(split, tag);
    String name = split[split.length - 1];

    // A missing or empty name attribute splits into a single empty string, so the entry is
    // reported on standard error and skipped.
    if (name.length() == 0) {
      System.err.println("Code entry name must not be empty");
      return;
    }

    String description = element.getAttributeValue(ATTR_DESCRIPTION, "");

    SnippetEntry entry = new SnippetEntry(
        tag,
        name,
        description,
        element.getTextTrim());

    addSorted(entry, parentFolder);
  }

  private NamedNode findOrCreateNode(String[] split, String tag) {
    // Untagged entries are placed relative to the root, tagged ones beneath the shared group node.
    if (tag.length() == 0)
      return findNode(split);
    else
      return findNodeIn(split, getOrCreateTagNode());
  }

  /**
   * Reuses the first GroupNode among the root's children or inserts a new one at index 0, so all
   * tagged snippets share one group at the top; the cast assumes every root child is a NamedNode.
   */
  private GroupNode getOrCreateTagNode() {
    RootNode root = (RootNode) this.root;
    int count = root.getChildCount();
    for (int i=0; i<count; i++) {
      NamedNode o = (NamedNode) root.getChildAt(i);
      if (o instanceof GroupNode)
        return (GroupNode) o;
    }
    GroupNode tagNode = new GroupNode();
    root.insert(tagNode, 0);
    return tagNode;
  }

  protected Document createNode(String entryName) {
    try {
      try (InputStream in = getClass().getClassLoader().getResourceAsStream(entryName)) {
        SAXBuilder docBuilder = new SAXBuilder();
        // External entities with an http or https system ID are replaced by an empty XML
        // declaration, so parsing fetches nothing over the network; any other system ID returns
        // null and uses the parser's default resolution.
        docBuilder.setEntityResolver((publicId, systemId) -> {
          if (systemId.startsWith("http://") || systemId.startsWith("https://"))
            return new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
          else
            return null;
        });

        return docBuilder.build(in);
      }
    } catch (Exception e) {
      // Any failure while opening or parsing is printed and yields null, which accept treats as a
      // rejected entry.
      e.printStackTrace();
      return null;
    }
  }
}
