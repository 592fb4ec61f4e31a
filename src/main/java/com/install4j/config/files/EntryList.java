/*
 * Keeps an ordered list of pattern entries and saves it as one child element whose name each
 * subclass supplies. Writing builds that element, lets the subclass add its own settings through
 * saveExtras, appends each entry, and then hands the element and the parent to addIfNotEmpty.
 * Reading does the same steps in reverse through loadExtras and the entry tag.
 */
package com.install4j.config.files;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public abstract class EntryList extends ConfigComponent {

    private List<ExcludePattern> entries = new ArrayList<ExcludePattern>();

    public EntryList(VersionedConfig root) {
        super(root);
    }

    /**
     * Returns the live list itself, so adding or removing entries here changes what writeXml
     * emits.
     */
    public List<ExcludePattern> getEntries() {
        return entries;
    }

    protected abstract String getElementName();

    protected void saveExtras(Element target) {
    }

    protected void loadExtras(Element target) {
    }

    @Override
    public void writeXml(Element parent) {
        Element result = new Element(getElementName());
        saveExtras(result);
        for (ExcludePattern entry : entries) {
            entry.writeXml(result);
        }
        addIfNotEmpty(result, parent);
    }

    @Override
    public void readXml(Element source) {
        // The list is cleared first so that reading twice does not duplicate entries. If the child
        // element is missing, the list stays empty and loadExtras is not called.
        entries.clear();
        Element descriptionElement = source.getChild(getElementName());
        if (descriptionElement != null) {
            loadExtras(descriptionElement);
            for (Element element : (List<Element>) descriptionElement.getChildren(ExcludePattern.ENTRY_TAG)) {
                ExcludePattern entry = new ExcludePattern(getRoot());
                entry.readXml(element);
                entries.add(entry);
            }
        }
    }

}
