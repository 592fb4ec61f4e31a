/*
 * One row of the overrides table, pairing a media file's config with a compiler variable. The row
 * starts with the value that media file's getInstallerScripts() store keeps under the variable's
 * name. Its default is the media file name and its base is the variable's own value.
 */
package com.install4j.gui.views.compilervariables;

import com.welneria.internal.gui.property.PropertyItem;
import com.welneria.internal.util.ModifiedListener;
import com.install4j.config.installer.AbstractInstallerConfig;
import com.install4j.config.variable.Variable;

public class MediaFileOverride extends PropertyItem {
    private final AbstractInstallerConfig config;
    private final Variable variable;

    public MediaFileOverride(AbstractInstallerConfig configMedia, Variable variable, ModifiedListener modifiedListener) {
        super(configMedia.getInstallerScripts().getValue(variable.getName()), modifiedListener);
        this.config = configMedia;
        this.variable = variable;
    }

    @Override
    protected String getDefaultValue() {
        return config.getName(false);
    }

    @Override
    protected String getBaseValue() {
        return variable.getValue();
    }

    @Override
    protected void onChanged() {
        // Every change is written straight back under the same variable name, so the media file's
        // store always holds the current cell text.
        config.getInstallerScripts().setValue(variable.getName(), getValue());
    }
}
