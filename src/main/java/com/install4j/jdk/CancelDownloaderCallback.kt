package com.install4j.jdk

import com.install4j.runtime.installer.helper.content.Downloader

/**
 * Completion callback that cancels a download which is still running when its task ends.
 */
internal class CancelDownloaderCallback(private val downloader: Downloader) : () -> Unit {
    override fun invoke() {
        if (!downloader.isCancelled) {
            downloader.cancel()
        }
    }
}
