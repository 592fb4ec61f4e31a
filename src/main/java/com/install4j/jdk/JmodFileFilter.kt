/*
 * Accepts only files whose extension is exactly jmod; case matters, so JMOD is rejected.
 */
package com.install4j.jdk

import java.io.File

internal object JmodFileFilter : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.extension == "jmod"
    }
}
