package com.install4j.runtime.beans.actions.files;

/**
 * Moves files and directories: they are copied and the sources removed.
 */
public class MoveFileAction extends CopyFileAction {
}
