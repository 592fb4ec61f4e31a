/*
 * An entry list saved under an include element that also carries an all flag. The flag is read and
 * written through the loadExtras and saveExtras hooks, around the entries.
 */
package com.install4j.config.files;

import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

public class FileSetDescription extends EntryList {

    private static final String INCLUDE_TAG = "include";

    private static final String ALL_TAG = "all";

    private static final boolean DEFAULT_ALL = false;

    private boolean all = DEFAULT_ALL;

    public FileSetDescription(VersionedConfig root) {
        super(root);
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        // The change is fired before the field is assigned, so listeners see the old value.
        fireBooleanChange(ALL_TAG, this.all, all);
        this.all = all;
    }

    @Override
    protected String getElementName() {
        return INCLUDE_TAG;
    }

    @Override
    protected void loadExtras(Element target) {
        super.loadExtras(target);
        // The current value is passed as the fallback, so a missing attribute leaves the flag
        // unchanged.
        all = readBoolean(target, ALL_TAG, all);
    }

    @Override
    protected void saveExtras(Element target) {
        super.saveExtras(target);
        writeBooleanIfChanged(target, ALL_TAG, all, DEFAULT_ALL);
    }
}
