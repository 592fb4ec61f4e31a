/*
 * Builds the base URL of the online Java SE API docs for a major version; versions above 10 use
 * another path layout.
 */
package com.welneria.settings;

import org.jetbrains.annotations.NotNull;

public class DocUrls 
{
  @NotNull
  public static String urlFor(int mainVersion)
  {
    if (mainVersion > 10)
      return "https://docs.oracle.com/en/java/javase/" + mainVersion + "/docs/api/";
    else
      return "https://docs.oracle.com/javase/" + mainVersion + "/docs/api/";
  }
}
