/*
 * Declares factories for a file chooser and a directory chooser, each taking a directories flag.
 */
package com.melmedor.c.wizard;

import com.install4j.runtime.filechooser.DirectoryChooser;
import com.install4j.runtime.filechooser.FileChooser;

public interface StepListener {
  FileChooser createFileChooser(boolean directories);
  DirectoryChooser createDirectoryChooser(boolean directories);
}
