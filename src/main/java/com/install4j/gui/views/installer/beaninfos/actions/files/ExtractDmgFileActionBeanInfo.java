/*
 * Supplies the DMG-specific texts and script parameters to the shared archive-extraction base: the
 * display name, the archive help text, an empty hierarchical note and the parameter list offered
 * to scripts for each entry.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.ExtractDmgFileAction;

import java.io.File;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class ExtractDmgFileActionBeanInfo extends AbstractExtractArchiveActionBeanInfo {
    public ExtractDmgFileActionBeanInfo() {
        super("Extract a DMG file on macOS", "Extracts the content of a DMG file to an arbitrary location on macOS.",
                true, false, null, ExtractDmgFileAction.class);
    }

    @Override
    protected String getArchiveDescription() {
        return "The DMG file that contains the content to be extracted.";
    }

    @Override
    protected String getHierarchicalNote() {
        // Empty, so no note about entry order is added, unlike the tar descriptor.
        return "";
    }

    @Override
    protected String getArchiveDisplayName() {
        return "DMG file";
    }

    @NotNull
    @Override
    protected ScriptParameter[] getScriptParameters() {
        // Two File parameters: the entry itself and the mount point of the DMG.
        return new ScriptParameter[]{
                new ScriptParameter("file", File.class),
                new ScriptParameter("dmgMountPoint", File.class)
        };
    }
}
