/*
 * Configures the map-backed pair table that maps keys to wizard index step names, so each key
 * appears once; the hint says later screens use these keys to activate steps.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.gui.views.installer.beaninfos.customizers.pairs.MapPairTableEditor;

public class WizardIndexStepsEditor extends MapPairTableEditor {

    @Override
    protected String getItemName() {
        return "wizard index step";
    }

    @Override
    protected String getItemNamePlural() {
        return "wizard index steps";
    }

    @Override
    protected String getKeyHeader() {
        return "Key";
    }

    @Override
    protected String getValueHeader() {
        return "Step Name";
    }

    @Override
    protected String getHint() {
        return "Use the keys in subsequent screens to activate the corresponding steps in the wizard index.";
    }
}
