/*
 * Builds a provider's release tree from the GitHub releases API, and subclasses fill that tree
 * through collectNodes. Each subclass calls loadWithCache once per repository. loadWithCache pages
 * through the API, passes every page's JSON objects to a processor callback, and saves the raw
 * pages together with the first page's ETag. On a later run that ETag is sent as If-None-Match,
 * and a 304 reply replays the saved pages instead of downloading them again.
 */
package com.install4j.jdk.spi.impl

import com.install4j.runtime.installer.helper.content.TextRequestHandler
import java.io.IOException
import java.time.Instant
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject

abstract class GithubProvider : AbstractJdkProvider() {

    /**
     * Optional OAuth token read from a system property; when it is set, it is sent as an
     * Authorization header and the rate-limit message no longer suggests adding it.
     */
    private val githubToken: String? = System.getProperty("install4j.githubToken")

    /**
     * Lazy, so collection runs once on the first loadNodes call; the boolean returned by
     * collectNodes is ignored, so a partly filled list is kept, while a thrown exception
     * propagates and the next access tries again.
     */
    private val nodes: List<BaseNode> by lazy {
        val nodes = mutableListOf<BaseNode>()
        synchronized(this) {
            collectNodes(nodes)
        }
        nodes
    }

    override fun loadNodes(): List<BaseNode> = nodes

    protected abstract fun collectNodes(nodes: MutableList<BaseNode>): Boolean

    protected fun loadWithCache(baseUrl: String, cacheName: String, processor: (List<JSONObject>) -> Unit): Boolean {
        val responses = mutableListOf<String>()
        var lastUrl: String? = baseUrl
        var etag: String? = null
        var newEtag: String? = null
        val responsesDirectory = getResponsesDirectory()
        val cachedResult = responsesDirectory?.let { ReleaseCache.readCache(cacheName, it) }
        if (cachedResult != null) {
            etag = cachedResult.first
        }
        while (lastUrl != null) {
            val response = sendRequest(lastUrl, etag)
            // A 304 is only used when there is a cache to replay; newEtag stays null on this path,
            // so the cache is not rewritten.
            if (response.responseCode == 304 && cachedResult != null) {
                cachedResult.second.forEach { processor(parseJsonObjects(it)) }
                break
            }
            if (response.isSuccess) {
                // Only the first page's ETag is kept, because the first URL is the one the next
                // run sends If-None-Match to.
                if (newEtag == null) {
                    newEtag = response.headerFields["ETag"]?.firstOrNull()
                }
                responses.add(response.text!!)
                processor(parseJsonObjects(response.text!!))

                val pageLinks = PageLinks(response)
                lastUrl = pageLinks.nextLink
                // The ETag applies to the first page only, so later pages are requested without a
                // condition.
                etag = null

            } else if (response.responseCode == 403 && response.headerFields["X-RateLimit-Remaining"]?.firstOrNull() == "0") {
                var timeString = "in one hour"
                try {
                    response.headerFields["X-RateLimit-Reset"]?.firstOrNull()?.toLong()?.let {
                        timeString = "at " + Instant.ofEpochSecond(it).atZone(ZoneId.systemDefault()).toLocalTime()
                    }
                } catch (ignored: NumberFormatException) {
                }
                val addToken = if (githubToken == null) " or add -Dinstall4j.githubToken=OAUTH-TOKEN to $vmOptionsFileName" else ""
                throw IOException("GitHub API limit exceeded for your public IP address. Try again $timeString after restarting install4j$addToken.")
            } else {
                // Any other failure returns false before the cache is written, leaving the
                // previously saved cache intact.
                return false
            }
        }
        if (newEtag != null && responsesDirectory != null) {
            ReleaseCache.writeCache(cacheName, responsesDirectory, newEtag, responses)
        }
        return true
    }

    /**
     * A null body gives an empty list, and array elements that are not objects are dropped.
     */
    private fun parseJsonObjects(s: String?): List<JSONObject> = s?.let {
        JSONArray(s).filterIsInstance<JSONObject>()
    } ?: emptyList()

    private fun sendRequest(url: String, etag: String?) = fetchText(url) { connection ->
        connection.setRequestProperty("Accept", "application/vnd.github.v3+json")
        connection.setRequestProperty("User-Agent", "install4j")
        if (null != githubToken) {
            connection.setRequestProperty("Authorization", "token $githubToken")
        }
        if (etag != null) {
            connection.setRequestProperty("If-None-Match", etag)
        }
    }

    override fun configureHandler(requestHandler: TextRequestHandler) {
        requestHandler.setReadErrors(true)
    }
}
