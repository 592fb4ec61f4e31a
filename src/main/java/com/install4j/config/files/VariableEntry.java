/*
 * Describes a named variable entry with a separator, stored under the variableEntry tag through
 * the saveExtra and loadExtra hooks of EntryBase.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

public class VariableEntry extends EntryBase {

    public final static String TAG_NAME = "variableEntry";

    /**
     * Used as the event name when the separator changes. The XML attribute uses
     * SEPARATOR_ATTRIBUTE instead, which holds the same text.
     */
    public final static String SEPARATOR_TAG = "separator";

    private final static String NAME_TAG = "name";

    private final static String SEPARATOR_ATTRIBUTE = "separator";

    private final static String DEFAULT_NAME = "";

    /**
     * The default is stored as a literal variable expression, and getSeparator returns it through
     * resolveInRoot.
     */
    private final static String DEFAULT_SEPARATOR = "${compiler:sys.pathlistSeparator}";

    public VariableEntry(VersionedConfig root) {
        super(root, TAG_NAME);
    }

    private String name = DEFAULT_NAME;

    private String separator = DEFAULT_SEPARATOR;

    /**
     * The stored name and the resolve flag are both handed to resolveInRoot.
     */
    public String getName(boolean resolve) {
        return resolveInRoot(name, resolve);
    }

    public void setName(String name) {
        fireStringChange(NAME_TAG, this.name, name);
        this.name = name;
    }

    public String getSeparator(boolean resolve) {
        return resolveInRoot(separator, resolve);
    }

    public void setSeparator(String separator) {
        fireStringChange(SEPARATOR_TAG, this.separator, separator);
        this.separator = separator;
    }

    @Override
    protected void saveExtra(Element result) {
        writeStringIfChanged(result, NAME_TAG, name, DEFAULT_NAME);
        writeStringIfChanged(result, SEPARATOR_ATTRIBUTE, separator, DEFAULT_SEPARATOR);
    }

    @Override
    protected void loadExtra(Element source) {
        name = readString(source, NAME_TAG, name);
        separator = readString(source, SEPARATOR_ATTRIBUTE, separator);
    }
}
