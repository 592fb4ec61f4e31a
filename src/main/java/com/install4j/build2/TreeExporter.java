/*
 * Copies the children of a tree node into a target directory. Directory nodes become real
 * directories and are descended into when recursion is requested. Every other child is copied from
 * its backing file and given the Unix mode string that the supplied function returns for it.
 */
package com.install4j.build2;

import com.welneria.internal.io.FileUtils;
import com.install4j.api.unix.UnixFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.function.Function;

public class TreeExporter {

    public static void exportTree(TreeNode2 context, File target, boolean recursive, Function<TreeNode2,String> getMode) throws IOException {
        Collection<TreeNode2> children = context.getChildren();
        for (TreeNode2 child : children) {
            File targetFile = new File(target, child.getName());
            if (child.isDirectory() && recursive) {
                // An existing target directory is reused, so exporting into a partly filled
                // directory merges into it instead of failing.
                if (!targetFile.exists()) {
                    if (!targetFile.mkdirs()) {
                        throw new IOException("Cannot create " + targetFile.getPath());
                    }
                }
                exportTree(child, targetFile, true, getMode);
            } else {
                FileUtils.copyFile(child.getFile(), targetFile);
                // The function is asked per copied node; a null result leaves the file without an
                // explicit setMode call.
                String mode = getMode.apply(child);
                if (mode != null) {
                    UnixFileSystem.setMode(mode, targetFile);
                }
            }
        }
    }
}
