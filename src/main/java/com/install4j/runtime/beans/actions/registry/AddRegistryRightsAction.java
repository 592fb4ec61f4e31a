package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.runtime.beans.actions.ActionFiles;
import com.install4j.runtime.beans.actions.files.AbstractAddWindowsRightsAction;
import java.io.IOException;
import java.util.Set;

/**
 * Grants Windows access rights on a registry key.
 */
public class AddRegistryRightsAction extends AbstractAddWindowsRightsAction {

    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    private String keyName = "";

    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        if (!Util.isWindows()) {
            return true;
        }
        String rights = isAll() ? "FullControl" : String.join(",", isRead() ? "ReadKey" : "", isWrite() ? "WriteKey" : "", isExecute() ? "ExecuteKey" : "").replaceAll("^,+|,+$", "").replaceAll(",+", ",");
        String trustee = getTrustee().startsWith("*") ? "(New-Object System.Security.Principal.SecurityIdentifier('" + getTrustee().substring(1) + "'))" : "(New-Object System.Security.Principal.NTAccount('" + getTrustee() + "'))";
        String path = "Registry::" + registryRoot + "\\" + keyName;
        String script = "$acl=Get-Acl '" + path + "';$acl.AddAccessRule((New-Object System.Security.AccessControl.RegistryAccessRule(" + trustee + ",'" + rights + "','ContainerInherit','None','Allow')));Set-Acl '" + path + "' $acl";
        try {
            return ActionFiles.runCommand("powershell", "-NoProfile", "-Command", script) == 0;
        } catch (IOException e) {
            return false;
        }
    }

    public RegistryRoot getRegistryRoot() {
        return registryRoot;
    }

    public void setRegistryRoot(RegistryRoot registryRoot) {
        this.registryRoot = registryRoot;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }
}
