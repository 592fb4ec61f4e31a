/*
 * Loads every JdkProvider that ServiceLoader finds once, sorts them by display name, and looks
 * them up by id.
 */
package com.install4j.jdk

import com.melmedor.launcher.BuildException
import com.install4j.Install4JApplication
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.impl.AbstractJdkProvider
import java.util.ServiceLoader

object JdkProviders {
    /**
     * Runs once, when the object is first used. Each AbstractJdkProvider gets the VM options
     * location and the JRE cache directory before it is returned.
     */
    val providers: List<JdkProvider> = run {
        val providers = ServiceLoader.load(JdkProvider::class.java).iterator().asSequence().toList()
        val sortedProviders = providers.sortedBy { it.displayName }
        sortedProviders.filterIsInstance<AbstractJdkProvider>().forEach { it.setup(Install4JApplication.getVmOptionsLocation(), Install4JApplication.getInstance().jreCacheDirectory) }
        sortedProviders
    }

    fun findProvider(id: String): JdkProvider {
        // Throws BuildException instead of returning null when no provider has the id.
        return providers.find { it.id == id } ?: throw BuildException("JDK provider with id $id not found")
    }

    @JvmStatic
    fun timeAdoptOpenJdkReleases(args: Array<String>) {
        // Times one read of the releases property of the AdoptOpenJDK provider; args are ignored.
        val started = System.currentTimeMillis()
        findProvider("AdoptOpenJDK").releases
        val finished = System.currentTimeMillis()
        println("Downloaded releases in ${finished - started} ms")
    }
}
