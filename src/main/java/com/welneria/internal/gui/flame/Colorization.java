/*
 * Colorization pairs a text pattern and its match options with a color. `matches` builds its
 * matchers on the first call, keeps them for later calls, and inverts the result when exclude is
 * set. `getDescription` builds a styled-label string from the pattern and its option labels the
 * first time it is called and returns that same string afterwards. The pattern, options and color
 * are final, so only these two caches ever change.
 */
package com.welneria.internal.gui.flame;

import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.util.MatchOptions;
import com.welneria.internal.util.PatternUtil;

import java.awt.Color;
import java.util.regex.Matcher;

public class Colorization {
  private final String pattern;
  private final MatchOptions options;
  private final Color color;
  private Matcher[] matchers;
  private String description;

  public Colorization(String pattern, MatchOptions options, Color color) {
    this.pattern = pattern;
    this.options = options;
    this.color = color;
  }

  public String getPattern() {
    return pattern;
  }

  public MatchOptions getOptions() {
    return options;
  }

  public Color getColor() {
    return color;
  }

  public boolean matches(String input) {
    if (matchers == null) {
      // Built on the first call only. Every later call reuses the same matcher array.
      matchers = PatternUtil.createMatchers(pattern, options, false, true, false);
    }
    // The exclude flag flips the result with XOR. For example, with exclude set, a matching input
    // yields false and a non-matching input yields true.
    return PatternUtil.matches(input, matchers) ^ options.isExclude();
  }

  public String getDescription() {
    // Built only once. Later calls return the cached string, so the renderer does not rebuild it
    // for every cell.
    if (description == null) {
      // styled label markup: the pattern followed by its options in gray
      StringBuilder sb = new StringBuilder();
      sb.append(pattern);
      sb.append(" {[").append(SwingMessages.getMessage("match.mode.0.label", options.getMatchMode()));
      if (options.isExclude()) {
        sb.append(", ").append(SwingMessages.getMessage("exclude.matches.label"));
      }
      if (options.isCaseSensitive()) {
        sb.append(", ").append(SwingMessages.getMessage("case.sensitive.label"));
      }

      sb.append("]:f:(128,128,128)").append("}");
      description = sb.toString();
    }
    return description;
  }
}
