package com.welneria.internal.gui.text;

import com.welneria.internal.gui.KeyBindings;
import com.welneria.internal.gui.LinkColors;
import com.welneria.internal.gui.ShortcutMenu;
import com.welneria.internal.gui.scroll.ScrollContent;
import com.welneria.internal.gui.scroll.ScrollPanel;
import com.welneria.internal.gui.scroll.ScrollPanelComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Read-only output text with markup for bold, italic, colored and other styled parts. Web
 * addresses in the text become links that report their target to the listener when clicked. The
 * text can be selected with the mouse and copied.<p>
 * Markup tags are the strings and methods named *_START and *_END; every end tag closes the part
 * that the last open start tag began. A part begun by {@link #linkStart(String)} or
 * {@link #hoverLinkStart(String)} is a link to the given target.
 */
public class TextPanel implements ScrollContent {

  private static final char TAG_OPEN = '\u0002';
  private static final char TAG_CLOSE = '\u0003';

  /**
   * Matches one markup tag.
   */
  public static final Pattern TAG_PATTERN = Pattern.compile(TAG_OPEN + "[^" + TAG_CLOSE + "]*" + TAG_CLOSE);

  private static final String END = tag("/");

  public static final String BOLD_START = tag("b");
  public static final String BOLD_END = END;
  public static final String ITALIC_START = tag("i");
  public static final String ITALIC_END = END;
  public static final String UNDERLINE_START = tag("u");
  public static final String UNDERLINE_END = END;
  public static final String STRIKE_START = tag("s");
  public static final String STRIKE_END = END;
  public static final String CODE_START = tag("code");
  public static final String CODE_END = END;
  public static final String MUTED_START = tag("muted");
  public static final String MUTED_END = END;
  public static final String HEADING_START = tag("heading");
  public static final String HEADING_END = END;
  public static final String COLOR_END = END;
  public static final String STYLE_END = END;
  public static final String LINK_END = END;

  private static final String COLOR_TAG = "color ";
  private static final String BOLD_COLOR_TAG = "bcolor ";
  private static final String STYLE_TAG = "style ";
  private static final String LINK_TAG = "link ";
  private static final String HOVER_LINK_TAG = "hover ";

  /**
   * The style of a link, 'L', while the mouse is not and is over it.
   */
  public static final Map<TextAttribute, Object> LINK_INACTIVE = attributes(TextAttribute.FOREGROUND, LinkColors.normal,
      TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
  public static final Map<TextAttribute, Object> LINK_ACTIVE = attributes(TextAttribute.FOREGROUND, LinkColors.active,
      TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

  /**
   * The style of a hover link, 'H', which looks like the text around it until the mouse is over
   * it.
   */
  public static final Map<TextAttribute, Object> HOVER_INACTIVE = attributes(TextAttribute.UNDERLINE, null);
  public static final Map<TextAttribute, Object> HOVER_ACTIVE = attributes(TextAttribute.FOREGROUND, LinkColors.active,
      TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

  /**
   * Painted in XOR mode over selected text.
   */
  public static final Paint SELECTION_PAINT = new Color(0x3875d7);

  private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s" + TAG_OPEN + TAG_CLOSE + "\"'<>]+");
  private static final int INSET = 3;

  private final List<TextLine> lines = new ArrayList<>();
  private final Map<Integer, List<Link>> linkMap = new HashMap<>();
  private final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);
  private final LinkHandler linkHandler = new LinkHandler(this);
  private final TextSelection selection = new TextSelection(this);
  private Font font;
  private int lineHeight;
  private int lineAscent;
  private int maxAdvance;
  private int progress;
  private ScrollPanel scrollPane;
  private ActionListener listener;

  public TextPanel() {
    Font labelFont = UIManager.getFont("Label.font");
    font = new Font(Font.MONOSPACED, Font.PLAIN, labelFont != null ? labelFont.getSize() : 12);
    FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
    lineHeight = metrics.getHeight();
    lineAscent = metrics.getAscent();
  }

  private static String tag(String name) {
    return TAG_OPEN + name + TAG_CLOSE;
  }

  public static String colorStart(String color) {
    return tag(COLOR_TAG + color);
  }

  /**
   * Starts a part that is bold and colored; {@link #BOLD_END} ends it.
   */
  public static String boldColorStart(String color) {
    return tag(BOLD_COLOR_TAG + color);
  }

  /**
   * Starts a part in the named style; a style such as "#C000C0" colors the text.
   */
  public static String styleStart(String style) {
    return tag(STYLE_TAG + style);
  }

  /**
   * Starts a link, type 'L', to the target; {@link #LINK_END} ends it.
   */
  public static String linkStart(String target) {
    return tag(LINK_TAG + target);
  }

  /**
   * Starts a hover link, type 'H', to the target; {@link #LINK_END} ends it.
   */
  public static String hoverLinkStart(String target) {
    return tag(HOVER_LINK_TAG + target);
  }

  private static Map<TextAttribute, Object> attributes(Object... keysAndValues) {
    Map<TextAttribute, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((TextAttribute)keysAndValues[i], keysAndValues[i + 1]);
    }
    return Collections.unmodifiableMap(map);
  }

  /**
   * The panel shows its text in the scroll panel, which must have this panel as its content.
   */
  public void setScrollPane(ScrollPanel scrollPane) {
    this.scrollPane = scrollPane;
    JComponent viewport = scrollPane.getViewport();
    viewport.addMouseListener(linkHandler);
    viewport.addMouseMotionListener(linkHandler);
    viewport.addMouseListener(selection);
    viewport.addMouseMotionListener(selection);
    KeyBindings.registerAction(JComponent.WHEN_FOCUSED, viewport, viewport, e -> copySelection(), KeyEvent.VK_C,
        ShortcutMenu.shortcutMask);
  }

  public ScrollPanel getScrollPanel() {
    return scrollPane;
  }

  /**
   * Told with the target as the action command when the user clicks a link.
   */
  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * Shows a progress bar of the given percentage below the text; 0 and 100 hide it.
   */
  public void setProgress(int progress) {
    this.progress = progress;
    repaint();
  }

  /**
   * Appends the text, which may hold several lines and markup, after the last line.
   */
  public void appendText(String text) {
    synchronized (this) {
      for (String line : text.split("\n", -1)) {
        addLine(line);
      }
    }
    if (scrollPane != null) {
      scrollPane.updateScrollBars();
      scrollPane.getViewport().refreshBuffer();
    }
    linkHandler.refresh();
  }

  public void clear() {
    synchronized (this) {
      lines.clear();
      linkMap.clear();
      maxAdvance = 0;
    }
    linkHandler.reset();
    selection.reset();
    if (scrollPane != null) {
      scrollPane.updateScrollBars();
      scrollPane.getViewport().refreshBuffer();
    }
  }

  private void addLine(String markup) {
    StringBuilder text = new StringBuilder();
    List<Object[]> runs = new ArrayList<>();
    Deque<Object[]> open = new ArrayDeque<>();
    Matcher matcher = TAG_PATTERN.matcher(markup);
    int position = 0;
    while (matcher.find()) {
      text.append(markup, position, matcher.start());
      String name = markup.substring(matcher.start() + 1, matcher.end() - 1);
      if (matcher.group().equals(END)) {
        Object[] run = open.pollFirst();
        if (run != null) {
          run[1] = text.length();
          runs.add(run);
        }
      } else {
        open.addFirst(new Object[] {text.length(), -1, styleOf(name), name});
      }
      position = matcher.end();
    }
    text.append(markup.substring(position));
    for (Object[] run : open) {
      run[1] = text.length();
      runs.add(run);
    }

    String plain = text.toString();
    AttributedString attributedString = new AttributedString(plain);
    if (!plain.isEmpty()) {
      attributedString.addAttribute(TextAttribute.FONT, font);
      // Inner parts close first, so applying the runs in reverse lets them override outer parts.
      for (int i = runs.size() - 1; i >= 0; i--) {
        Object[] run = runs.get(i);
        int start = (Integer)run[0];
        int end = (Integer)run[1];
        @SuppressWarnings("unchecked")
        Map<TextAttribute, Object> style = (Map<TextAttribute, Object>)run[2];
        if (start < end && !style.isEmpty()) {
          attributedString.addAttributes(style, start, end);
        }
      }
    }

    int lineIndex = lines.size();
    for (Object[] run : runs) {
      String name = (String)run[3];
      int start = (Integer)run[0];
      int end = (Integer)run[1];
      if (start < end && (name.startsWith(LINK_TAG) || name.startsWith(HOVER_LINK_TAG))) {
        char type = name.startsWith(LINK_TAG) ? 'L' : 'H';
        String target = name.substring(type == 'L' ? LINK_TAG.length() : HOVER_LINK_TAG.length());
        linkMap.computeIfAbsent(lineIndex, i -> new ArrayList<>()).add(new Link(type, start, end, target));
      }
    }
    Matcher urlMatcher = URL_PATTERN.matcher(plain);
    while (urlMatcher.find()) {
      attributedString.addAttributes(LINK_INACTIVE, urlMatcher.start(), urlMatcher.end());
      linkMap.computeIfAbsent(lineIndex, i -> new ArrayList<>())
          .add(new Link('L', urlMatcher.start(), urlMatcher.end(), urlMatcher.group()));
    }

    TextLine line = new TextLine(plain, attributedString, fontRenderContext, getHoverPaint());
    lines.add(line);
    if (line.getLayout() != null) {
      maxAdvance = Math.max(maxAdvance, (int)Math.ceil(line.getLayout().getAdvance()));
    }
  }

  private Map<TextAttribute, Object> styleOf(String name) {
    if (name.equals("b")) {
      return attributes(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    } else if (name.equals("i")) {
      return attributes(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    } else if (name.equals("u")) {
      return attributes(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    } else if (name.equals("s")) {
      return attributes(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    } else if (name.equals("code")) {
      return attributes(TextAttribute.FAMILY, Font.MONOSPACED);
    } else if (name.equals("muted")) {
      return attributes(TextAttribute.FOREGROUND, Color.GRAY);
    } else if (name.equals("heading")) {
      return attributes(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, TextAttribute.SIZE, font.getSize2D() * 1.2f);
    } else if (name.startsWith(COLOR_TAG)) {
      Color color = parseColor(name.substring(COLOR_TAG.length()));
      return color != null ? attributes(TextAttribute.FOREGROUND, color) : Collections.emptyMap();
    } else if (name.startsWith(BOLD_COLOR_TAG)) {
      Color color = parseColor(name.substring(BOLD_COLOR_TAG.length()));
      return color != null ? attributes(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, TextAttribute.FOREGROUND, color)
          : attributes(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    } else if (name.startsWith(LINK_TAG)) {
      return LINK_INACTIVE;
    } else if (name.startsWith(HOVER_LINK_TAG)) {
      return HOVER_INACTIVE;
    } else if (name.startsWith(STYLE_TAG)) {
      Color color = parseColor(name.substring(STYLE_TAG.length()));
      return color != null ? attributes(TextAttribute.FOREGROUND, color) : Collections.emptyMap();
    }
    return Collections.emptyMap();
  }

  private static Color parseColor(String spec) {
    try {
      return spec.startsWith("#") ? Color.decode(spec) : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public List<TextLine> getLines() {
    return lines;
  }

  public int getLineHeight() {
    return lineHeight;
  }

  /**
   * The links of each line, by line index.
   */
  public Map<Integer, List<Link>> getLinkMap() {
    return linkMap;
  }

  /**
   * The paint of text without a color of its own.
   */
  public Paint getHoverPaint() {
    Color foreground = UIManager.getColor("TextArea.foreground");
    return foreground != null ? foreground : Color.BLACK;
  }

  public void activateLink(Link link) {
    if (listener != null) {
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, link.target));
    }
  }

  private void copySelection() {
    String text = selection.getSelectedText();
    if (text != null) {
      StringSelection transferable = new StringSelection(text);
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, transferable);
    }
  }

  private void repaint() {
    if (scrollPane != null) {
      scrollPane.getViewport().refreshBuffer();
    }
  }

  @Override
  public synchronized void paint(ScrollPanelComponent component, Graphics2D g) {
    Rectangle clip = g.getClipBounds();
    g.setColor(component.getBackground());
    g.fill(clip);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.translate(INSET, INSET);
    try {
      int first = Math.max(0, (clip.y - INSET) / lineHeight);
      int last = Math.min(lines.size() - 1, (clip.y + clip.height - INSET) / lineHeight);
      for (int row = first; row <= last; row++) {
        TextLine line = lines.get(row);
        if (line.getLayout() != null) {
          g.setPaint(line.getPaint());
          line.getLayout().draw(g, 0, row * lineHeight + lineAscent);
          selection.paintLineSelection(row, line.getLayout(), g);
        }
      }
    } finally {
      g.translate(-INSET, -INSET);
    }
    if (progress > 0 && progress < 100) {
      int width = component.getWidth() * progress / 100;
      g.setColor(LinkColors.normal);
      g.fillRect(clip.x, clip.y + clip.height - 3, width, 3);
    }
  }

  @Override
  public synchronized Dimension getContentSize() {
    return new Dimension(maxAdvance + 2 * INSET, lines.size() * lineHeight + 2 * INSET);
  }

  @Override
  public int getUnitIncrement(int direction) {
    return lineHeight;
  }

  @Override
  public int getBlockIncrement(int direction) {
    int viewportHeight = scrollPane != null ? scrollPane.getViewport().getHeight() : 0;
    return Math.max(lineHeight, viewportHeight - lineHeight);
  }

  /**
   * The content has its own size in both directions, so the scroll panel never calls this.
   */
  @Override
  public void onTrack(int width, int height) {
  }

  @Override
  public boolean isFillWidth() {
    return false;
  }

  @Override
  public boolean isFillHeight() {
    return false;
  }

  /**
   * A link in a line: its type, 'L' for a link that always looks like one and 'H' for one that
   * only shows while the mouse is over it, its character range and its target.
   */
  public static class Link {
    public final char type;
    public final int start;
    public final int end;
    public final String target;

    public Link(char type, int start, int end, String target) {
      this.type = type;
      this.start = start;
      this.end = end;
      this.target = target;
    }
  }
}
