/*
 * Supplies the tar-specific display name, help text and script parameters to the shared
 * archive-extraction base. It adds an HTML note warning that entries arrive in no guaranteed
 * order, so scripts excluding a directory must reject each contained file themselves.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.ExtractTarFileAction;

import java.io.File;

import org.jetbrains.annotations.NotNull;

@InheritedBeanInfo
public class ExtractTarFileActionBeanInfo extends AbstractExtractArchiveActionBeanInfo {
    public ExtractTarFileActionBeanInfo() {
        super("Extract a TAR file", "Extracts the content of a tar or tar.gz file to an arbitrary location.",
                true, false, null, ExtractTarFileAction.class);
    }

    @Override
    protected String getArchiveDescription() {
        return "The tar or tar.gz file that contains the content to be extracted.";
    }

    @Override
    protected String getHierarchicalNote() {
        // Returned as a complete HTML paragraph; the DMG descriptor returns an empty string here
        // instead.
        return "<p>Note that tar files have no hierarchical directory structure, so it is not guaranteed that you are passed " +
                "directory entries before entries of contained files. This also means that by excluding a directory, you do not " +
                "automatically exclude its contents, you have to check and reject each contained file as well.</p>";
    }

    @Override
    protected String getArchiveDisplayName() {
        return "Tar file";
    }

    @NotNull
    @Override
    protected ScriptParameter[] getScriptParameters() {
        // Besides the File, scripts get directory and symbolicLink flags so they can tell entry
        // kinds apart without touching the disk.
        return new ScriptParameter[]{
                new ScriptParameter("file", File.class),
                new ScriptParameter("directory", boolean.class),
                new ScriptParameter("symbolicLink", boolean.class)
         };
    }
}
