package com.install4j.runtime.launcher;

/**
 * Constants shared by the launcher builder and the generated native launchers.
 */
public class LauncherConstants {

    /**
     * Keys of the launcher messages, without the "melmedor." prefix that they carry in the message
     * bundles of the IDE. The native launcher reads the message for the key at index i under the
     * string id 1000 + i, so the order of this array must not change.
     */
    public static final String[] MESSAGE_IDS = {
            "MessageBoxTitle",
            "NoJvmFound",
            "JvmInPath",
            "JvmEnvVar",
            "JvmDefinedPath",
            "JvmStart2",
            "FileNotFound",
            "WrongParameters",
            "EnvVarNotDefined",
            "InternalError",
            "MainClassNotFound",
            "MainMethodNotFound",
            "ErrorDialogCaption",
            "ErrorDialogOk",
            "ErrorDialogText",
            "PowerUserRequired",
            "NoJvmFound3264",
            "JvmEnvVar32",
            "JvmEnvVar64",
            "JvmDefinedPath32",
            "JvmDefinedPath64",
            "UnpackAntiVirus"
    };

    private LauncherConstants() {
    }
}
