package com.install4j.jdk.spi.impl

import kotlinx.coroutines.CoroutineScope

class ZuluProvider : AbstractPlatformJDKsProvider(), JDKProvider {
    /**
     * Orders by platform alone, so bundles with the same platform compare equal.
     */
    val sortKeyComparator: Comparator<ZuluBundle> = compareBy { it.platform }

    // Orders by the first component, then by the second
    val pairComparator: Comparator<Pair<Int, Boolean>> = compareBy({ it.first }, { it.second })

    private suspend fun CoroutineScope.getBundles() =
        mapAsync(connectionFlags.entries) {
            fetchBundles(it.key, it.value)
        }

    private suspend fun CoroutineScope.getReleases() =
        buildReleases(getBundles().flatten())

    public object Java8ReleaseFilter : (MutableMap<String, ZuluPlatformRelease>) -> Unit {
        public override fun invoke(rest: MutableMap<String, ZuluPlatformRelease>) {
            this.removeOlderJava8Releases(rest)
        }

        // Drops Java 8 releases whose update number is below 242; a missing update number counts as 500
        private fun removeOlderJava8Releases(java8Releases: MutableMap<String, ZuluPlatformRelease>) {
            // Matches are collected first and removed in a second pass, because removing from the
            // map while iterating its entries would throw ConcurrentModificationException.
            val olderReleases = LinkedHashMap<String, ZuluPlatformRelease>()

            for (entry in java8Releases.entries) {
                val versionNumbers = entry.value.versionNumbers()
                // Index 2 holds the update number, so [8, 0, 232] gives 232 and is dropped, while
                // [8, 0, 242] is kept. Lists with fewer than three numbers get 500 and are always
                // kept.
                val n = (if (2 <= versionNumbers.lastIndex) versionNumbers[2] else 500).toInt()

                if (n < 242) {
                    olderReleases.put(entry.key, entry.value)
                }
            }

            for (entry in olderReleases.entries) {
                java8Releases.remove(entry.key)
            }

        }
    }
}
