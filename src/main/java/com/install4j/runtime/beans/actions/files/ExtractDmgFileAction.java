package com.install4j.runtime.beans.actions.files;

/**
 * Copies the contents of a DMG file on macOS: the image is mounted with hdiutil and detached again.
 */
public class ExtractDmgFileAction extends AbstractExtractArchiveAction {
}
