package com.install4j.runtime.installer.platform.macos.macho;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CPU types of Mach-O files.
 */
public enum MachoCpuType {
    X86(7),
    X86_64(0x01000007),
    ARM(12),
    ARM64(0x0100000c),
    ARM64_32(0x0200000c),
    POWERPC(18),
    POWERPC64(0x01000012);

    private final int intValue;

    MachoCpuType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * The CPU type with the value from a Mach-O header, null for an unknown value.
     */
    public static MachoCpuType fromIntValue(int intValue) {
        for (MachoCpuType cpuType : values()) {
            if (cpuType.intValue == intValue) {
                return cpuType;
            }
        }
        return null;
    }

    /**
     * The CPU types of a thin or universal Mach-O file, an empty list if the file is no Mach-O file
     * or cannot be read.
     */
    public static List<MachoCpuType> getCpuTypes(File file) {
        if (!FatMachoFile.isAnyMacho(file.toPath())) {
            return Collections.emptyList();
        }
        try (FatMachoFile fatMachoFile = new FatMachoFile(file, false, false)) {
            List<MachoCpuType> cpuTypes = new ArrayList<>();
            for (FatMachoFile.Architecture architecture : fatMachoFile.getArchitectures()) {
                if (architecture.getCpuType() != null && !cpuTypes.contains(architecture.getCpuType())) {
                    cpuTypes.add(architecture.getCpuType());
                }
            }
            return cpuTypes;
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }
}
