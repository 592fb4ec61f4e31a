package com.install4j.runtime.beans.actions.misc;

import java.util.List;

/**
 * Adds VM options to the .vmoptions file of a launcher.
 */
public class AddVmOptionsAction extends AbstractModifyVmOptionsAction {

    private String[] vmOptions = new String[0];

    @Override
    protected void modify(List<String> lines) {
        for (String vmOption : vmOptions) {
            if (!lines.contains(vmOption)) {
                lines.add(vmOption);
            }
        }
    }

    public String[] getVmOptions() {
        return vmOptions;
    }

    public void setVmOptions(String[] vmOptions) {
        this.vmOptions = vmOptions;
    }
}
