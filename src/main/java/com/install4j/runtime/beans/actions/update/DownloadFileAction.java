package com.install4j.runtime.beans.actions.update;

/**
 * Downloads the installer of an update; the download action of the network actions does the work.
 */
public class DownloadFileAction extends com.install4j.runtime.beans.actions.net.DownloadFileAction {
}
