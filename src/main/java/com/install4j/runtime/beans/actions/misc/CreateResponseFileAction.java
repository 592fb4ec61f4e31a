package com.install4j.runtime.beans.actions.misc;

/**
 * Writes the response file variables to a response file.
 */
public class CreateResponseFileAction extends AbstractWriteResponseFileAction {
}
