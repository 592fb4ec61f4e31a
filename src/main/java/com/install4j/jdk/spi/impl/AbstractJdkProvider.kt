/*
 * Base for JDK providers that answer lookups by walking a tree of category and release nodes from
 * loadNodes, which subclasses implement and each lookup calls again. Searches go depth-first in
 * list order, so the first match wins. setup must run before getResponsesDirectory can return a
 * directory. For web-hosted lists, fetchWebReleases downloads an XML file through fetchText and
 * turns each major element into a category of releases. mergeReleases then folds an older category
 * list into a newer one by display name.
 */
package com.install4j.jdk.spi.impl

import com.install4j.jdk.spi.CommonPlatforms
import com.install4j.jdk.spi.JdkCategoryNode
import com.install4j.jdk.spi.JdkNode
import com.install4j.jdk.spi.JdkProvider
import com.install4j.jdk.spi.JdkReleaseNode
import com.install4j.runtime.installer.helper.content.HttpConnection
import com.install4j.runtime.installer.helper.content.TextRequestHandler
import java.awt.GraphicsEnvironment
import java.io.File
import java.io.FileNotFoundException
import java.io.StringReader
import java.util.TreeSet
import kotlin.comparisons.reverseOrder
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.jdom2.input.SAXBuilder
import org.xml.sax.InputSource

abstract class AbstractJdkProvider : JdkProvider {

    /**
     * Stays null until setup is called, and while it is null getResponsesDirectory returns null.
     */
    private var jreDirectory: File? = null
    protected var vmOptionsFileName: String = "install4j.vmoptions"

    protected abstract fun loadNodes(): List<BaseNode>

    /**
     * The tree is rebuilt on every call, so callers receive whatever loadNodes produces at that
     * moment.
     */
    override fun getReleases(): List<BaseNode> = loadNodes()

    protected fun getResponsesDirectory(): File? {
        return jreDirectory?.resolve(RESPONSES_DIR_NAME)
    }

    // Flags for TextRequestHandler, extended when running headless
    private fun getConnectionFlags(): Int {
        return if (GraphicsEnvironment.isHeadless()) 3 else 1
    }

    fun setup(vmOptionsFile: String, jreDirectory: File) {
        this.vmOptionsFileName = vmOptionsFile
        this.jreDirectory = jreDirectory
    }

    /**
     * For example, "jdk-17/bin/java" becomes "bin/java". An entry with no slash at all becomes an
     * empty path.
     */
    override fun removeArchivePrefix(relativeFile: File, release: String, platform: String): File {
        // Drops the top-level directory of the archive entry
        return File(relativeFile.invariantSeparatorsPath.substringAfter("/", ""))
    }

    override fun getByConfigKey(configKey: String): JdkReleaseNode? {
        return findReleaseByConfigKey(loadNodes(), configKey)
    }

    override fun getLatestByCategoryKey(categoryKey: String, platform: String): JdkReleaseNode? {
        return findReleaseByCategoryAndPlatform(loadNodes(), categoryKey, platform)
    }

    override fun getPlatformsByCategoryKey(categoryKey: String): List<String>? {
        return collectPlatformsByCategory(loadNodes(), categoryKey)
    }

    private fun findReleaseByConfigKey(nodes: Collection<JdkNode>, configKey: String): JdkReleaseNode? {
        for (node in nodes) {
            if (node is JdkReleaseNode && node.configKey == configKey) {
                return node
            } else if (node is JdkCategoryNode) {
                val res = findReleaseByConfigKey(node.children, configKey)
                if (res != null) {
                    return res
                }
            }
        }
        return null
    }

    /**
     * Category nodes are matched on their key, but release nodes at this level are skipped because
     * only categories are searched.
     */
    private fun findReleaseByCategoryAndPlatform(nodes: Collection<JdkNode>, categoryKey: String, platform: String): JdkReleaseNode? {
        for (node in nodes) {
            if (node is JdkCategoryNode) {
                if (node.categoryKey == categoryKey) {
                    // The first category whose key matches ends the search, even if no release
                    // under it fits the platform. Later categories with the same key are never
                    // tried.
                    return findReleaseByPlatform(node.children, platform)
                } else {
                    val res = findReleaseByCategoryAndPlatform(node.children, categoryKey, platform)
                    if (res != null) {
                        return res
                    }
                }
            }
        }
        return null
    }

    private fun findReleaseByPlatform(nodes: Collection<JdkNode>, platform: String): JdkReleaseNode? {
        for (node in nodes) {
            // Children are scanned in their stored order, so the "latest" release is simply the
            // first one that supports the platform.
            if (node is JdkReleaseNode && supportsPlatform(node, platform)) {
                return node
            } else if (node is JdkCategoryNode) {
                val res = findReleaseByPlatform(node.children, platform)
                if (res != null) {
                    return res
                }
            }
        }
        return null
    }

    private fun supportsPlatform(node: JdkReleaseNode, platform: String): Boolean {
        val platforms = node.platforms
        // A release listing both macOS amd64 and macOS aarch64 also counts as supporting the macOS
        // universal platform, even if it does not list universal itself.
        return platforms.contains(platform) ||  (platform == CommonPlatforms.MACOS_UNIVERSAL && platforms.contains(CommonPlatforms.MACOS_AMD64) && platforms.contains(CommonPlatforms.MACOS_AARCH64))
    }

    private fun collectPlatformsByCategory(nodes: Collection<JdkNode>, categoryKey: String): List<String>? {
        for (node in nodes) {
            if (node is JdkCategoryNode) {
                if (node.categoryKey == categoryKey) {
                    // The TreeSet removes duplicate platforms shared by several releases and keeps
                    // the result sorted. A matching category with no releases yields an empty
                    // list, while a missing category yields null.
                    val platformSet: MutableSet<String> = TreeSet<String>()
                    collectPlatforms(node.children, platformSet)
                    return platformSet.toList()
                } else {
                    val res = collectPlatformsByCategory(node.children, categoryKey)
                    if (res != null) {
                        return res
                    }
                }
            }
        }
        return null
    }

    private fun collectPlatforms(nodes: Collection<JdkNode>, platformSet: MutableSet<String>) {
        for (node in nodes) {
            if (node is JdkReleaseNode) {
                platformSet.addAll(node.platforms)
            } else if (node is JdkCategoryNode) {
                collectPlatforms(node.children, platformSet)
            }
        }
    }

    protected open fun fetchText(url: String, preRequestHook: ((HttpConnection) -> Unit)? = null): TextRequestHandler.TextResponse {
        // use closes the handler once the response has been read, including when connect throws.
        return TextRequestHandler(getConnectionFlags()).use { handler ->
            configureHandler(handler)
            // The hook runs on the connection inside the connect callback, so subclasses can set
            // request properties before the request is sent.
            handler.connect(url) { connection ->
                preRequestHook?.invoke(connection)
            }.getTextResponse()
        }
    }

    /**
     * Does nothing by default. Subclasses override it to adjust the handler before connect is
     * called.
     */
    protected open fun configureHandler(requestHandler: TextRequestHandler) {
    }

    /**
     * Starts one coroutine per element and waits for all of them. The results keep the input
     * order. Inside coroutineScope, a failing block cancels its siblings and the exception is
     * rethrown to the caller.
     */
    protected suspend fun<T, U> Iterable<T>.mapAsync(block: suspend (T) -> U): List<U> {
        return coroutineScope {
            map { async { block(it) } }.awaitAll()
        }
    }

    protected fun fetchWebReleases(webProviderId: String): List<BaseNode> {
        val response: TextRequestHandler.TextResponse
        try {
            response = fetchText("https://downloads.example/jreprovider/$webProviderId.xml")
        } catch (e: FileNotFoundException) {
            return emptyList()
        }
        if (!response.isSuccess || response.getText() == null) {
            return emptyList()
        }
        val releases = ArrayList<BaseNode>()
        val builder = SAXBuilder()
        // External entities and external DTD loading are turned off, so parsing uses only the
        // downloaded text.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false)
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        val document = builder.build(InputSource(StringReader(response.getText())))
        for (major in document.rootElement.children.filter{e -> e.name == "major"}) {
            val baseNode = JdkCategory(major.getAttributeValue("description"))
            val children = ArrayList<OverrideFileNameRelease>()
            for (release in major.children.filter{e -> e.name == "release"}) {
                // Each versionNumber child adds one Int from its value attribute, in document
                // order. A non-numeric value makes toInt throw.
                val content: List<Int> = release.children.filter{e -> e.name == "versionNumber"}.map{e -> e.getAttributeValue("value").toInt()}
                val displayName: String = release.getAttributeValue("displayName")
                // The id joins the category description and the release display name, for example
                // "Java 17/17.0.2".
                val id = baseNode.displayName + "/" + displayName
                val dirNameHint = release.getAttributeValue("version")
                val releaseNode = OverrideFileNameRelease(displayName, id, dirNameHint, content)
                for (download in release.children.filter{e -> e.name == "download"}) {
                    releaseNode.addDownload(download.getAttributeValue("platform"), download.getAttributeValue("url"), download.getAttributeValue("fileName"))
                }
                children.add(releaseNode)
            }
            // Releases are ordered by the reverse of their natural ordering before being attached
            // to the category.
            baseNode.addChildren(children.sortedWith(reverseOrder()))
            releases.add(baseNode)
        }
        return releases
    }

    /**
     * Merges the old releases into the new ones. Categories missing from the new list are added,
     * the children of categories with the same display name are added to the new category.
     */
    protected fun mergeReleases(oldReleases: List<BaseNode>, newReleases: List<BaseNode>): List<BaseNode> {
        // Starts from a copy of the new list, so newReleases itself is not modified.
        val ret = newReleases.toMutableList()
        for (baseNode1 in oldReleases) {
            // Old nodes that are not categories are dropped from the merge.
            if (baseNode1 !is JdkCategory) {
                continue
            }
            val cat2: JdkCategory? = ret
                .filterIsInstance<JdkCategory>()
                .firstOrNull { it.displayName == baseNode1.displayName }
            if (cat2 == null) {
                ret.add(baseNode1)
            } else {
                // Old children are added to the matching new category. Only the first new category
                // with that display name receives them.
                cat2.addChildren(baseNode1.children.filterIsInstance<BaseNode>())
            }
        }
        return ret
    }

}
