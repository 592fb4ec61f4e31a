package com.install4j.runtime.beans.actions.misc;

/**
 * Adds VM options to the .vmoptions file of a launcher.
 */
public class AddVmOptionsAction extends AbstractModifyVmOptionsAction {

    private String[] vmOptions = new String[0];

    public String[] getVmOptions() {
        return vmOptions;
    }

    public void setVmOptions(String[] vmOptions) {
        this.vmOptions = vmOptions;
    }
}
