/*
 * Configures the list-backed pair table for request headers; since the list editor is ordered, the
 * same header name may appear on several rows, and the hint says rows with empty values are not
 * applied.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.gui.views.installer.beaninfos.customizers.pairs.ListPairTableEditor;

public class RequestHeadersEditor extends ListPairTableEditor {
    @Override
    protected String getItemName() {
        return "request header";
    }

    @Override
    protected String getItemNamePlural() {
        return "request headers";
    }

    @Override
    protected String getKeyHeader() {
        return "Name";
    }

    @Override
    protected String getValueHeader() {
        return "Value";
    }

    @Override
    protected String getHint() {
        return "If a value is empty, the request header will not be applied.\nYou can add multiple request headers with the same name.";
    }
}
