/*
 * A code editor that sets its own colors and border, repaints when focus changes, and maps between
 * document offsets and x positions itself when the painter's graphics are not antialiased. In that
 * case it sums the widths of the line's tokens, each measured with the font of its syntax style,
 * and it maps x back to an offset by scanning the line. With antialiased or unavailable graphics,
 * both mappings defer to the base editor.
 */
package com.welneria.editor;

import com.welneria.internal.gui.GraphicsUtil;
import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.util.Strings;
import com.install4j.runtime.beans.LazyUiManagerColor;
import com.install4j.runtime.beans.LightOrDarkColor;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeEditorPainter;
import com.jidesoft.editor.SyntaxStyle;
import com.jidesoft.editor.SyntaxStyleSchema;
import com.jidesoft.editor.tokenmarker.Token;
import com.jidesoft.editor.tokenmarker.TokenMarker;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.text.Segment;

public class TokenWidthCodeEditor extends CodeEditor {

	public TokenWidthCodeEditor() {
		// The line-number color is chosen through LightOrDarkColor between a fixed dark red and
		// UiDefaults.alertColor.
		getLineNumberMargin().setForeground(new LightOrDarkColor(new Color(128, 0, 0), UiDefaults.alertColor));
		// Both focus changes trigger a repaint, so any focus-dependent painting is refreshed.
		addFocusListener(new FocusListener() {
			@Override
			public void focusGained (FocusEvent e) {
				repaint();
			}

			@Override
			public void focusLost (FocusEvent e) {
				repaint();
			}
		});
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Set after super.updateUI, so a look-and-feel change still ends with the scroll-pane
		// border.
		setBorder(UIManager.getBorder("ScrollPane.border"));
	}

	@Override
	protected CodeEditorPainter createCodeEditorPainter(CodeEditor codeEditor) {
		final CodeEditorPainter painter = super.createCodeEditorPainter(codeEditor);
		painter.setBackground(UiStyles.defaultControlColor());
		painter.setForeground(new LazyUiManagerColor("TextArea.foreground"));
		return painter;
	}

	@Override
	public int _offsetToX (int offset) {
		if (usesFractionalMetrics()) {
			return super._offsetToX(offset);
		}
		return offsetToPixelX(offset);
	}

	/**
	 * getGraphics returns null while the painter cannot be displayed; the base implementation is
	 * then used.
	 */
	private boolean usesFractionalMetrics() {
		final Graphics2D g = (Graphics2D) _painter.getGraphics();
		if (g != null) {
			return GraphicsUtil.isAntialiased(g);
		}
		return true;
	}

	private int offsetToPixelX(int offset) {
		TokenMarker tokenMarker = getTokenMarker();
		int line = getLineNumber(offset);
		if (line < 0 || line >= getLineCount()) {
			return _horizontalOffset;
		} else if (offset == 0 && line == 0) {
			return _horizontalOffset;
		} else {
			// lineSegment is a shared field whose offset and count are changed below as each token
			// is measured.
			if (!getLineText(line, lineSegment))
				return _horizontalOffset;
			// select is the column within the line; offsetx keeps the segment's starting offset so
			// progress can be measured against it.
			int select = offset - getLineStartOffset(line);
			int offsetx = lineSegment.offset;
			int w = _horizontalOffset;
			Token tokens;
			if (tokenMarker != null) {
				// The painter caches the tokens of one line, so repeated calls for the same line
				// skip re-marking. Marking another line replaces that cache.
				if (_painter.getCurrentLineIndex() == line && _painter.getCurrentLineTokens() != null)
					tokens = _painter.getCurrentLineTokens();
				else {
					_painter.setCurrentLineIndex(line);
					tokens = tokenMarker.markTokens(lineSegment, line);
					_painter.setCurrentLineTokens(tokens);
				}
			}
			else
				tokens = new Token(lineSegment.count, (byte) 0);

			Font defaultFont = _painter.getFont();
			SyntaxStyleSchema styles = getStyles();

			for (; ; ) {
				byte id = tokens.id;
				// 127 marks the end of the token list
				if (id == 127)
					return w;

				SyntaxStyle syntaxStyle = styles.getStyle(id);
				Graphics2D g = (Graphics2D) _painter.getGraphics();

				FontMetrics fm;
				if (g == null)
					fm = _painter.getFontMetrics(_painter.getFont());
				else {
					// A style is applied to non-zero ids, and to id 0 only when it has a
					// foreground. Otherwise the default font is restored, so the previous token's
					// font is not reused.
					if (syntaxStyle != null && (id != 0 || syntaxStyle.getForeground() != null)) {
						syntaxStyle.setGraphicsFlags(g, defaultFont);
					}
					else if (!defaultFont.equals(g.getFont())) {
						g.setFont(defaultFont);
					}
					fm = g.getFontMetrics();
				}

				int length = tokens.length;
				// For example, with offsetx 10 and select 5, a first token of length 3 fails 15 <
				// 13, so all 3 chars are measured and the offset moves to 13. A next token of
				// length 4 passes 15 < 17, so count = 5 - 3 = 2 more chars, for 5 in total.
				if (select + offsetx < lineSegment.offset + length) {
					lineSegment.count = select - (lineSegment.offset - offsetx);
					w += segmentWidth(lineSegment, fm, g);
					break;
				}
				else {
					lineSegment.count = length;
					w += segmentWidth(lineSegment, fm, g);
					lineSegment.offset += length;
				}

				tokens = tokens.next;
			}
			return w;
		}
	}

	/**
	 * Each space's rounding excess in device pixels is removed from the string width. For example,
	 * with scale 1.5 and a space width of 3, 4.5 rounds up to 5, so frac = 0.5 / 1.5 ≈ 0.333, and
	 * a 60-pixel text with 6 spaces gives round(60 - 2) = 58.
	 */
	private int segmentWidth(Segment segment, FontMetrics metrics, Graphics2D g) {
		if (segment.count <= 0)
			return 0;

		final String text = segment.toString();
		final double sf = GraphicsUtil.scaleOf(g);
		final double singleSpaceWidth = metrics.stringWidth(" ") * sf;
		final double frac = (Math.ceil(singleSpaceWidth) - singleSpaceWidth) / sf;
		return (int) Math.round(metrics.stringWidth(text) - Strings.countChar(' ', text) * frac);
	}

	@Override
	public int xToOffset(int line, int x) {
		// Returns the first offset whose x is at or past the given x. If no character reaches x,
		// for example on a click beyond the end of the line, the base implementation decides. Each
		// probe walks the tokens again, so the cost grows with the square of the line length.
		if (!usesFractionalMetrics()) {
			int offset = getLineStartOffset(line);
			String text = getLineText(line);
			for (int i = 0; i < text.length(); i++) {
				if (_offsetToX(offset + i) >= x) {
					return offset + i;
				}
			}
		}
		return super.xToOffset(line, x);
	}
}
