/*
 * Extracts the first, last, next and previous paging URLs from an HTTP response's headers. The
 * constructor reads only the first Link header value. It splits that value into comma-separated
 * parts, takes the angle-bracketed URL from each part and stores it in the field named by the
 * part's rel parameter. If there is no Link header, only next and last are filled, from X-Next and
 * X-Last, and first and prev stay null. All four fields are computed once, when the object is
 * built.
 */
package com.install4j.jdk.spi.impl

import com.install4j.runtime.installer.helper.content.TextRequestHandler

// Reads paging links from the Link header, or from the X-Next and X-Last headers if there is none
class PageLinks(response: TextRequestHandler.TextResponse) {
    val firstLink: String?
    val lastLink: String?
    val nextLink: String?
    val prevLink: String?

    init {
        // These locals gather the results so that each val property is assigned only once, at the
        // end of init.
        var firstLink: String? = null
        var lastLink: String? = null
        var nextLink: String? = null
        var prevLink: String? = null
        val linkHeader: String? = response.headerFields[LINK_HEADER]?.firstOrNull()
        if (linkHeader != null) {
            for (part in linkHeader.split(PART_SEPARATOR).dropLastWhile { it.isEmpty() }) {
                val elements = part.split(PARAM_SEPARATOR).dropLastWhile { it.isEmpty() }
                // A part with no parameter after its URL has no rel, so it is skipped.
                if (elements.size < 2) {
                    continue
                }
                // Trimming every character up to ' ' removes spaces and control characters such as
                // tabs and newlines.
                val url: String = elements[0].trimStart { it <= ' ' }.trimEnd { it <= ' ' }
                if (!url.startsWith("<") || !url.endsWith(">")) {
                    continue
                }
                val urlString = url.substring(1, url.length - 1)
                for (i in 1 until elements.size) {
                    val property: String = elements[i].trimStart { it <= ' ' }.trimEnd { it <= ' ' }
                    // The split is on every '=', so "rel=next" gives [rel, next]. "rel=" becomes
                    // [rel] once the trailing empty piece is dropped, and it is ignored.
                    val keyValue: Array<String> = property.split("=").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (keyValue.size >= 2) {
                        if (REL_PARAM == keyValue[0]) {
                            var relValue = keyValue[1]
                            // A quoted value such as "next" is unwrapped. A value naming several
                            // relations, such as "next last", matches no case below.
                            if (relValue.startsWith("\"") && relValue.endsWith("\"")) {
                                relValue = relValue.substring(1, relValue.length - 1)
                            }
                            // Unknown rel values are ignored, and a later part with the same rel
                            // overwrites an earlier URL.
                            when (relValue) {
                                REL_FIRST -> firstLink = urlString
                                REL_LAST -> lastLink = urlString
                                REL_NEXT -> nextLink = urlString
                                REL_PREV -> prevLink = urlString
                            }
                        }
                    }
                }
            }
        } else {
            nextLink = response.headerFields[X_NEXT_HEADER]?.firstOrNull()
            lastLink = response.headerFields[X_LAST_HEADER]?.firstOrNull()
        }
        this.firstLink = firstLink
        this.lastLink = lastLink
        this.nextLink = nextLink
        this.prevLink = prevLink
    }

    companion object {
        private val LINK_HEADER: String = "Link"
        private val REL_PARAM: String = "rel"
        private val REL_LAST: String = "last"
        private val REL_NEXT: String = "next"
        private val REL_FIRST: String = "first"
        private val REL_PREV: String = "prev"
        private val PART_SEPARATOR: String = ","
        private val PARAM_SEPARATOR: String = ";"
        private val X_NEXT_HEADER: String = "X-Next"
        private val X_LAST_HEADER: String = "X-Last"
    }
}
