package com.install4j.runtime.installer.platform.macos.macho;

import java.io.File;
import java.io.IOException;

/**
 * Removes code signatures from Mach-O files.
 */
public class SignatureRemover {

    /**
     * Removes the code signatures of all architectures of a thin or universal Mach-O file. The file
     * is only written if it had a signature.
     *
     * @throws MachoFile.NoMachoException if the file is no Mach-O file
     */
    public static void removeFat(File file) throws IOException {
        FatMachoFile fatMachoFile = new FatMachoFile(file);
        boolean changed = false;
        for (FatMachoFile.Architecture architecture : fatMachoFile.getArchitectures()) {
            MachoFile machoFile = new MachoFile(architecture.getData());
            if (machoFile.removeSignature()) {
                architecture.setData(machoFile.getData());
                changed = true;
            }
        }
        if (changed) {
            fatMachoFile.write();
        }
    }

    private SignatureRemover() {
    }
}
