/*
 * Adapts a MediaFileBuilder and a Logger2 to unattended progress reporting. Status text,
 * percentages and warnings go to the sink, and isCancelled reads the compiler's flag. Because it
 * registers itself in init, the compiler can call onCancel until close detaches it.
 */
package com.install4j.jdk

import com.melmedor.Logger2
import com.melmedor.launcher.BuildTask
import com.install4j.build.MediaFileBuilder

/**
 * Passes progress to the logger and runs completion callbacks when the compiler is canceled. Call
 * close so this listener is removed from the compiler.
 */
class CompilerMessageBridge(messageSink: Logger2, compiler: MediaFileBuilder) : AbstractUnattendedProgress(),
    BuildTask.CancelListener, AutoCloseable {
    private val messageSink: Logger2
    private val compiler: MediaFileBuilder
    private val completionCallbacks: MutableList<() -> Unit> = ArrayList()

    init {
        this.messageSink = messageSink
        this.compiler = compiler
        // Registration happens at construction, so each instance should end in close, for example
        // through use.
        this.compiler.addCancelListener(this)
    }

    override fun setStatusMessage(message: String) {
        messageSink.info(message)
    }

    override fun setPercentCompleted(value: Int) {
        messageSink.printProgress(value)
    }

    override fun isCancelled(): Boolean {
        return compiler.isCanceled
    }

    override fun addCompletionCallback(callback: () -> Unit) {
        completionCallbacks.add(callback)
    }

    /**
     * Callbacks run in the order they were added, and the list is not cleared afterwards.
     */
    override fun onCancel() {
        for (whenDone in completionCallbacks) {
            whenDone()
        }
    }

    override fun close() {
        compiler.removeCancelListener(this)
    }

    override fun reportWarning(message: String, messageKey: String) {
        messageSink.warning(message, messageKey)
    }
}
