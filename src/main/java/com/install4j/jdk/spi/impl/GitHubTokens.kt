/*
 * Holds a private constant with the key for a GitHub token setting.
 */
package com.install4j.jdk.spi.impl

object GitHubTokens {
    private const val GITHUB_TOKEN_KEY = "install4j.githubToken"
}
