/*
 * Stores a list of VersionOption entries under a "vmOptions" child element. writeXml has each
 * option write itself into that element and hands it to addIfNotEmpty. readXml clears the list and
 * rebuilds it, creating one VersionOption bound to the root config for each child element.
 */
package com.melmedor.b.config;

import com.welneria.internal.util.XmlSettingsBase;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class VmOptionsSettings extends ConfigComponent {
    private static final String VM_OPTIONS_KEY = "vmOptions";
    /**
     * The getter returns this live list and setVmOptions swaps the reference, so callers can
     * change the stored list directly.
     */
    public List<VersionOption> vmOptions = new ArrayList<>();

    public VmOptionsSettings(VersionedConfig config) {
        super(config);
    }

    public List<VersionOption> getVmOptions() {
        return this.vmOptions;
    }

    public void setVmOptions(List<VersionOption> vmOptions) {
        // Fired before the assignment so listeners receive the previous list.
        this.fireChange("vmOptions", this.vmOptions, vmOptions);
        this.vmOptions = vmOptions;
    }

    @Override
    public void writeXml(Element elem) {
        Element arr = new Element("vmOptions");
        Iterator<VersionOption> iterator = this.vmOptions.iterator();

        while (iterator.hasNext()) {
            VersionOption opt = iterator.next();
            opt.writeXml(arr);
        }

        addIfNotEmpty(arr, elem);
    }

    @Override
    public void readXml(Element elem) {
        // Clearing first makes reading replace the list instead of appending; without a
        // "vmOptions" child the list stays empty.
        this.vmOptions.clear();
        Element arr = elem.getChild("vmOptions");
        if (arr != null) {
            Iterator<Element> iterator = arr.getChildren().iterator();

            while (iterator.hasNext()) {
                Element ch = iterator.next();
                // Each option is tied to the root config before it reads its own element.
                VersionOption opt = new VersionOption(this.getRoot());
                opt.readXml(ch);
                this.vmOptions.add(opt);
            }
        }

    }

    public VmOptionsSettings getVmOptionsConfig() {
        // super.copy() is used here, so copy() calling this method does not recurse.
        return (VmOptionsSettings) super.copy();
    }

    public void copyFrom(VmOptionsSettings opts) {
        // Takes the other object's list reference, so both objects share one list afterwards.
        this.setVmOptions(opts.getVmOptions());
    }

    @Override
    public XmlSettingsBase copy() {
        return this.getVmOptionsConfig();
    }
}
