package com.welneria.internal.gui;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the styled text of {@link StyledLabel}s, written in the annotation syntax of
 * {@link StyledLabelBuilder}, such as "plain {bold:b} {grey:f:(128,128,128)}".
 */
public class StyledLabelUtil {

	private static final String SPECIAL_CHARACTERS = "\\{}:";

	private StyledLabelUtil() {
	}

	/**
	 * Escapes the characters that the annotation syntax uses, so the text shows as it is.
	 */
	@NotNull
	public static String escape(@Nullable String text) {
		if (text == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (SPECIAL_CHARACTERS.indexOf(c) >= 0) {
				builder.append('\\');
			}
			builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * The text of styled text without its annotations.
	 */
	@NotNull
	public static String toPlainText(@NotNull String styledText) {
		StyledLabel label = new StyledLabel();
		StyledLabelBuilder.setStyledText(label, styledText);
		return label.getText();
	}

	/**
	 * The annotation for the foreground color, for example "f:(36,112,179)".
	 */
	@NotNull
	public static String toColorCode(Color color) {
		return "f:(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
	}

	@NotNull
	public static String getText(StyledLabel label) {
		String text = label.getText();
		return text != null ? text : "";
	}

	/**
	 * The width in pixels of the label's text from start to end, with the fonts of the style
	 * ranges.
	 */
	public static int measure(StyledLabel label, StyleRange[] styleRanges, int start, int end) {
		int width = 0;
		for (StyledLabelSegment segment : getSegments(label, styleRanges)) {
			int from = Math.max(start, segment.getStart());
			int to = Math.min(end, segment.getEnd());
			if (from < to) {
				Font font = fontOf(label, segment.getStyleRange());
				FontMetrics metrics = label.getFontMetrics(font);
				width += metrics.stringWidth(label.getText().substring(from, to));
			}
		}
		return width;
	}

	private static Font fontOf(StyledLabel label, @Nullable StyleRange range) {
		Font font = label.getFont();
		if (range != null && range.getFontStyle() != -1 && range.getFontStyle() != font.getStyle()) {
			font = font.deriveFont(range.getFontStyle());
		}
		return font;
	}

	/**
	 * The label's text cut at the bounds of the style ranges, in order; text without a style range
	 * gets a segment with a null range.
	 */
	@NotNull
	public static List<StyledLabelSegment> getSegments(StyledLabel label, StyleRange[] styleRanges) {
		String text = getText(label);
		StyleRange[] ranges = styleRanges.clone();
		Arrays.sort(ranges, Comparator.comparingInt(StyleRange::getStart));
		List<StyledLabelSegment> segments = new ArrayList<>();
		int position = 0;
		for (StyleRange range : ranges) {
			int start = Math.max(position, Math.min(range.getStart(), text.length()));
			int end = range.getLength() < 0 ? text.length() : Math.min(text.length(), range.getStart() + range.getLength());
			if (start > position) {
				segments.add(new StyledLabelSegment(text, position, start, null));
			}
			if (end > start) {
				segments.add(new StyledLabelSegment(text, start, end, range));
				position = end;
			} else {
				position = start;
			}
		}
		if (position < text.length()) {
			segments.add(new StyledLabelSegment(text, position, text.length(), null));
		}
		return segments;
	}

	/**
	 * Styled text as HTML with bold, italic and colored parts.
	 */
	@NotNull
	public static String toHtml(@NotNull String styledText) {
		StyledLabel label = new StyledLabel();
		StyledLabelBuilder.setStyledText(label, styledText);
		StringBuilder html = new StringBuilder("<html>");
		for (StyledLabelSegment segment : getSegments(label, label.getStyleRanges())) {
			String text = escapeHtml(segment.getText());
			StyleRange range = segment.getStyleRange();
			if (range != null) {
				if (range.getFontColor() != null) {
					Color c = range.getFontColor();
					text = String.format("<font color=\"#%02x%02x%02x\">%s</font>", c.getRed(), c.getGreen(), c.getBlue(), text);
				}
				if (range.getFontStyle() != -1 && (range.getFontStyle() & Font.ITALIC) != 0) {
					text = "<i>" + text + "</i>";
				}
				if (range.getFontStyle() != -1 && (range.getFontStyle() & Font.BOLD) != 0) {
					text = "<b>" + text + "</b>";
				}
			}
			html.append(text);
		}
		return html.append("</html>").toString();
	}

	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * A part of a styled label's text with one style range.
	 */
	public static class StyledLabelSegment {
		private final String text;
		private final int start;
		private final int end;
		private final StyleRange styleRange;

		StyledLabelSegment(String labelText, int start, int end, @Nullable StyleRange styleRange) {
			this.text = labelText.substring(start, end);
			this.start = start;
			this.end = end;
			this.styleRange = styleRange;
		}

		public String getText() {
			return text;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		@Nullable
		public StyleRange getStyleRange() {
			return styleRange;
		}
	}

	/**
	 * A tree or list value that renders as styled text.
	 */
	public interface StyledText {
		String getStyledText();
	}

	/**
	 * A tree or list value that renders as its value with style ranges.
	 */
	public interface StyledValue {
		Object getValue();

		StyleRange[] getStyleRanges();
	}

	/**
	 * An item whose label is styled text.
	 */
	public interface StyledItem {
		String getStyledLabel();
	}

	/**
	 * The text and style ranges of a styled label, kept to render them again later.
	 */
	public static class LabelContent {
		private final String text;
		private final StyleRange[] styleRanges;

		public LabelContent(StyledLabel label) {
			this.text = label.getText();
			this.styleRanges = label.getStyleRanges().clone();
		}

		public String getText() {
			return text;
		}

		public StyleRange[] getStyleRanges() {
			return styleRanges;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
