package com.install4j.jdk

import com.welneria.internal.io.ProcessStreamCapture
import com.welneria.internal.util.Platform
import com.install4j.api.Util
import java.util.Locale

/**
 * Checks whether this host is a Mac with an ARM64 processor.
 */
internal object Arm64MacCheck : () -> Boolean {
    override fun invoke(): Boolean {
        if (!Util.isMacOS()) {
            return false
        }
        // Both ARM64 spellings are accepted here; a uname process is started only when neither
        // matches.
        if (Platform.ARCH == "aarch64" || Platform.ARCH == "arm64") {
            return true
        }
        // Otherwise ask uname for the machine type
        val processBuilder = ProcessBuilder(listOf("uname", "-mv"))
        processBuilder.redirectErrorStream()
        val process = processBuilder.start()
        val outputBuffer = StringBuffer()
        ProcessStreamCapture.capture(process, outputBuffer, false)
        // Waits for exit before reading the buffer so the check sees the process's full output.
        process.waitFor()
        val output = outputBuffer.toString()
        return output.lowercase(Locale.getDefault()).contains("arm64")
    }
}
