/*
 * A named entry that holds an enabled flag and one copied bean config that overrides a style
 * entry. The flag is written only when it is true, and the override is stored as the first child
 * element.
 */
package com.install4j.config.actions;

import java.util.ArrayList;
import java.util.List;

import com.melmedor.b.config.NamedEntry;
import com.melmedor.config.VersionedConfig;
import org.jdom2.Element;

public class StyleOverrideConfig extends NamedEntry {
    public static final String elementName3 = "styleOverride";
    public static final String enabledKey = "enabled";

    private static final boolean defaultEnabled = false;

    private boolean enabled = defaultEnabled;
    private BeanConfig override;

    public StyleOverrideConfig(VersionedConfig root) {
        super(root, elementName3);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        fireBooleanChange(enabledKey, this.enabled, enabled);
        this.enabled = enabled;
    }

    public BeanConfig getOverride() {
        return override;
    }

    public void updateFrom(StyleEntry styleEntry) {
        BeanConfig beanConfig = styleEntry.getBeanConfig();
        // A new copy is made only when there is none yet or the bean class differs; with the same
        // class, the existing override and its settings are kept.
        if (override == null || !override.getBeanClassName().equals(beanConfig.getBeanClassName())) {
            override = beanConfig.copyConfig();
            // A copied container gets a new, empty child list, so none of the source's children
            // are carried over.
            if (override instanceof  BeanContainer) {
                ((BeanContainer)override).setBeanConfigs(new ArrayList<BeanConfig>());
            }
        }
    }

    @Override
    protected void readExtra(Element e) {
        super.readExtra(e);
        enabled = readBoolean(e, enabledKey, enabled);
        List children = e.getChildren();
        // Only the first child element is read as the override; when there are no children, the
        // current override is kept.
        if (children.size() > 0) {
            override = ConfigNode.readFormComponentBean((Element) children.get(0), getRoot());
        }
    }

    @Override
    protected void writeExtra(Element e) {
        super.writeExtra(e);
        writeBooleanIfChanged(e, enabledKey, enabled, defaultEnabled);
        if (override != null) {
            override.writeXml(e);
        }
    }
}
