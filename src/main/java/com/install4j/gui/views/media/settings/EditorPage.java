/*
 * Common base for the media settings pages. It only passes the wizard context and page ID on to
 * SettingEditor.
 */
package com.install4j.gui.views.media.settings;

import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

public abstract class EditorPage extends SettingEditor {
    protected EditorPage(WizardContext2 wizardContext, String id) {
        super(wizardContext, id);
    }
}
