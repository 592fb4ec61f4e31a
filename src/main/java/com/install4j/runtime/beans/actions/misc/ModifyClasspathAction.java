package com.install4j.runtime.beans.actions.misc;

import java.io.File;
import java.util.List;

/**
 * Changes the class path of a launcher through its .vmoptions file.
 */
public class ModifyClasspathAction extends AbstractModifyVmOptionsAction {

    private String[] entries = new String[0];
    private ModifyStringType type = ModifyStringType.APPEND;

    @Override
    protected void modify(List<String> lines) {
        String prefix = type == ModifyStringType.PREPEND ? "-classpath/p " : type == ModifyStringType.SET ? "-classpath " : "-classpath/a ";
        if (type == ModifyStringType.SET) {
            lines.removeIf(line -> line.startsWith("-classpath"));
        }
        lines.add(prefix + String.join(File.pathSeparator, entries));
    }

    public String[] getEntries() {
        return entries;
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
    }

    public ModifyStringType getType() {
        return type;
    }

    public void setType(ModifyStringType type) {
        this.type = type;
    }
}
