/*
 * Builds a tree of JDK download nodes from the AdoptOpenJDK v3 REST API. It first reads the list
 * of available feature releases, then pages through the GA asset listing of each one. Per-platform
 * jdk download links are grouped into one release node per release name, under one category per
 * major version. The tree is computed once, on the first loadNodes call, by blocking on the IO
 * dispatcher. Subclasses point the same logic at another API by overriding the base URL and the
 * asset query filter.
 */
package com.install4j.jdk.spi.impl

import com.install4j.runtime.installer.helper.content.HttpConnection
import com.install4j.runtime.installer.helper.content.TextRequestHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileNotFoundException

open class AdoptOpenJdkProvider : AbstractJdkProvider() {
    companion object {
        const val PROVIDER_NAME = "AdoptOpenJDK"
    }

    override fun getId(): String {
        return PROVIDER_NAME
    }

    /**
     * Evaluated once per provider instance. Major versions whose first asset page is missing come
     * back as null from fetchMajorVersion and are dropped here.
     */
    private val majorVersions by lazy {
        runBlocking(Dispatchers.IO) {
            fetchReleaseVersions().mapAsync {
                fetchMajorVersion(it)
            }.filterNotNull()
        }
    }

    override fun loadNodes(): List<BaseNode> {
        return majorVersions
    }

    /**
     * Base URL that every request path in this class is appended to.
     */
    protected open fun getConnectionFlags() = "https://api.adoptopenjdk.net/v3"

    protected open fun apiQuery() = "vendor=adoptopenjdk&jvm_impl=hotspot"

    private fun fetchReleaseVersions(): List<Int> {
        val response = fetchText("${getConnectionFlags()}/info/available_releases")
        val jsonArray = JSONObject(response.text).getJSONArray("available_releases");
        // Newest release comes first. The cast fails if the array holds anything other than
        // integers.
        return jsonArray.map { it as Int }.sortedDescending()
    }

    // Tries up to three times when the resource is reported as missing
    override fun fetchText(url: String, urlConnectionPrepare: ((HttpConnection) -> Unit)?): TextRequestHandler.TextResponse {
        // Attempts i = 0, 1, 2 with a 200 ms pause between them. On the third
        // FileNotFoundException the exception is rethrown to the caller, and other exceptions
        // propagate at once.
        for (i in 0..2) {
            try {
                return super.fetchText(url, urlConnectionPrepare)
            } catch (e: FileNotFoundException) {
                if (i == 2) {
                    throw e
                }
                Thread.sleep(200)
            }
        }
        throw RuntimeException("could not get $url")
    }

    private fun fetchMajorVersion(majorVersion: Int): JdkCategory? {
        val majorVersionNode = JdkCategory(majorVersion.toString())
        val addedNodes = mutableMapOf<String, UrlRelease>()
        // Reads at most 100 pages of 20 assets each. A missing page, reported as
        // FileNotFoundException after the retries, ends the loop early.
        for (page in 0..99) {
            val response = try {
                fetchText("${getConnectionFlags()}/assets/feature_releases/$majorVersion/ga?project=jdk&${apiQuery()}&page=$page&page_size=20")
            } catch (e: FileNotFoundException) {
                // A missing first page means the major version has no data, so it is dropped. A
                // missing later page returns what the earlier pages collected.
                return if (page == 0) null else majorVersionNode
            }

            try {
                val jsonObjects = JSONArray(response.text).filterIsInstance<JSONObject>()

                for (jsonObject in jsonObjects) {
                    val versionId = jsonObject.getString("release_name")
                    val downloadUrls = parseBinaries(jsonObject.getJSONArray("binaries"))

                    if (downloadUrls.isNotEmpty()) {
                        // For example, "17/jdk-17.0.1+12". Entries with the same release_name, on
                        // any page, merge into one UrlRelease through addedNodes.
                        val nodeName = majorVersionNode.displayName + "/" + versionId
                        val node = addedNodes[nodeName]
                            ?: UrlRelease(versionId, emptyMap(), nodeName).also {
                                majorVersionNode.addChild(it)
                                addedNodes[nodeName] = it
                            }

                        downloadUrls.forEach {
                            node.putDownloadUrl(it.key, it.value)
                        }
                    }
                }
            } catch (e: Exception) {
                println("major version $majorVersion")
                println(response.text)
                throw e
            }
        }
        return majorVersionNode
    }

    private fun parseBinaries(array: JSONArray): Map<String, String> {
        val downloadUrls = mutableMapOf<String, String>()
        array.filterIsInstance<JSONObject>().filter {
            // Keeps only jdk images and drops large-heap builds. optString yields an empty string
            // when heap_size is absent, so such binaries are kept.
            it.getString("image_type") == "jdk" && it.optString("heap_size") != "large"
        }.forEach {
            // For example, os "mac" with architecture "x64" becomes "macos-amd64". A later binary
            // for the same platform overwrites the earlier link.
            val platformName = mapOs(it.getString("os")) + "-" + mapArchitecture(it.getString("architecture"))
            val url = it.getJSONObject("package").getString("link")
            downloadUrls[platformName] = url
        }
        return downloadUrls
    }

    private fun mapOs(os: String) = when (os) {
        "mac" -> "macos"
        else -> os
    }


    private fun mapArchitecture(architecture: String) = when (architecture) {
        "x64" -> "amd64"
        "x32" -> "x86"
        else -> architecture
    }

}
