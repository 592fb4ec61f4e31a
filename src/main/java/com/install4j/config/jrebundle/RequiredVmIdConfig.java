/*
 * Extends the JRE bundle settings with one string prefix, empty by default. Its setter fires a
 * string change before storing the value. The prefix is written and read after the inherited
 * attributes.
 */
package com.install4j.config.jrebundle;

import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

public class RequiredVmIdConfig extends JreBundleConfig {
    public static final String REQUIRED_VM_ID_PREFIX = "requiredVmIdPrefix";

    /**
     * Because the default is empty, writeStringIfChanged leaves the attribute out until a
     * non-empty prefix is set.
     */
    private static final String DEFAULT_PREFIX = "";

    private String requiredVmIdPrefix = DEFAULT_PREFIX;

    public RequiredVmIdConfig(VersionedConfig config) {
        super(config);
    }


    public String getRequiredVmIdPrefix() {
        return requiredVmIdPrefix;
    }

    public void setRequiredVmIdPrefix(String requiredVmIdPrefix) {
        fireStringChange(REQUIRED_VM_ID_PREFIX, this.requiredVmIdPrefix, requiredVmIdPrefix);
        this.requiredVmIdPrefix = requiredVmIdPrefix;
    }


    @Override
    protected void writeExtras(Element element) {
        super.writeExtras(element);

        // Written after the superclass attributes; readExtras reads in the same order, and missing
        // attributes keep the current value.
        writeStringIfChanged(element, REQUIRED_VM_ID_PREFIX, requiredVmIdPrefix, DEFAULT_PREFIX);
    }

    @Override
    protected void readExtras(Element element) {
        // The inherited settings are loaded before the prefix, so both levels come from the same
        // element.
        super.readExtras(element);

        requiredVmIdPrefix = readString(element, REQUIRED_VM_ID_PREFIX, requiredVmIdPrefix);
    }
}
