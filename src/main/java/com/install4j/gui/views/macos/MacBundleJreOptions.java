package com.install4j.gui.views.macos;

import com.install4j.config.jrebundle.JreRepository.JreSourceOptions;
import com.install4j.gui.views.platforms.WizardContext2;

import java.util.Objects;

public class MacBundleJreOptions extends JreSelectionPanel {
    public MacBundleJreOptions(WizardContext2 model) {
        super(model);
    }

    @Override
    protected String getFolderHelpText() {
        return super.getFolderHelpText() + " For Java 8 and lower, only unpacked JREs can be bundled because files inside a signed bundle may not be modified at runtime.";
    }

    @Override
    protected JreSourceOptions getJreSource() {
        // A version that is null or starts with "1." (Java 8 and lower) passes only when its variant
        // is "unpacked"; every other version passes regardless of variant.
        return jreOptions -> {
            if (jreOptions.getVersion() == null || jreOptions.getVersion().startsWith("1.")) {
                // for unknown versions and Java 8 and lower, only unpacked JREs are accepted
                return Objects.equals(jreOptions.getVariant(), "unpacked");
            }
            return true;
        };
    }

    @Override
    protected boolean supportsPack200() {
        // Pack200 is never offered for this page.
        return false;
    }
}
