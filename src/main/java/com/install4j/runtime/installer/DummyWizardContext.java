package com.install4j.runtime.installer;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.WizardContext;

import java.util.EnumMap;
import java.util.Map;

/**
 * A wizard context for screens that are shown without a wizard, for example in a preview. There are
 * no control buttons, so their requested state is only recorded; subclasses decide what pressing a
 * button does and which style manager applies.
 */
public abstract class DummyWizardContext implements WizardContext {

    private final Map<ControlButtonType, Boolean> visible = new EnumMap<>(ControlButtonType.class);
    private final Map<ControlButtonType, Boolean> enabled = new EnumMap<>(ControlButtonType.class);
    private final Map<ControlButtonType, String> texts = new EnumMap<>(ControlButtonType.class);

    @Override
    public void setControlButtonVisible(ControlButtonType buttonType, boolean visible) {
        this.visible.put(buttonType, visible);
    }

    @Override
    public void setControlButtonEnabled(ControlButtonType buttonType, boolean enabled) {
        this.enabled.put(buttonType, enabled);
    }

    @Override
    public void setControlButtonText(ControlButtonType buttonType, String text) {
        texts.put(buttonType, text);
    }

    public boolean isControlButtonVisible(ControlButtonType buttonType) {
        return visible.getOrDefault(buttonType, true);
    }

    public boolean isControlButtonEnabled(ControlButtonType buttonType) {
        return enabled.getOrDefault(buttonType, true);
    }

    /**
     * The text set for the button, null if none was set.
     */
    public String getControlButtonText(ControlButtonType buttonType) {
        return texts.get(buttonType);
    }
}
