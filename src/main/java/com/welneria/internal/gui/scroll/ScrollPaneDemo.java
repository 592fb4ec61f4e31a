/*
 * Opens a window showing a ScrollPanel over an 800 by 800 grid of 100-pixel cells, with gray row
 * and column headers and four small green labelled panels. main builds the frame, and
 * createDemoPane passes DemoContent, the two header renderers and the labels to the ScrollPanel
 * constructor. Each painter draws only the cells that meet the graphics clip, so the work per
 * paint follows the visible area rather than the content size.
 */
package com.welneria.internal.gui.scroll;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ScrollPaneDemo implements SwingConstants {

  private static final int GRID_SIZE = 100;
  private static final int CELL_SIZE = 100;

  public static void main(String[] args) {
    JFrame frame = new JFrame();
    // Disposing the frame fires windowClosed, whose handler below then exits the JVM.
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    frame.setTitle("Virtual scroll pane");
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        System.exit(0);
      }
    });
    Container container = frame.getContentPane();
    container.setLayout(new BorderLayout());
    container.add(createDemoPane(), BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
  }

  private static Component createDemoPane() {

    DemoContent virtualComp = new DemoContent();
    RowHeaderRenderer rowHeader = new RowHeaderRenderer();
    ColumnHeaderRenderer columnHeader = new ColumnHeaderRenderer();
    JComponent rowLabel = createCellLabel(1, 2);
    JComponent columnLabel = createCellLabel(1, 4);
    JComponent componentButton = createCellLabel(3, 2);
    JComponent rightCornerLabel = createCellLabel(3, 4);
    // Passes the content, the row and column header painters and the four labelled panels in that
    // order, with two true flags whose meaning ScrollPanel defines.
    ScrollPanel pane = new ScrollPanel(
        virtualComp, rowHeader, columnHeader,
        rowLabel, columnLabel, componentButton, rightCornerLabel, true, true);
    pane.setPreferredSize(new Dimension(600, 400));
    return pane;
  }

  private static JComponent createCellLabel(int row, int column) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBackground(Color.GREEN);
    panel.add(new JLabel(row + " " + column), BorderLayout.CENTER);
    return panel;
  }

  private static class DemoContent implements ScrollContent {
    /**
     * Fixed size, returned as the same instance on each call; VirtualScrollPane.setBounds would
     * write into it only if a fill flag were true.
     */
    private Dimension size = new Dimension(800, 800);

    @Override public Dimension getContentSize() {
      return size;
    }

    @Override public int getUnitIncrement(int direction) {
      return 20;
    }

    @Override public int getBlockIncrement(int direction) {
      return 200;
    }

    @Override public boolean isFillWidth() {
      return false;
    }

    @Override public boolean isFillHeight() {
      return false;
    }

    @Override public void paint(ScrollPanelComponent component, Graphics2D g) {
      Rectangle clip = g.getClipBounds();
      g.setColor(Color.white);
      g.fill(clip);
      g.setColor(Color.black);
      // Index range of the cells the clip touches, where the + 2 covers partly visible cells at
      // both ends: a clip at x = 150 with width 300 gives columns 1 to 5, whose lines at 100 to
      // 500 span the clipped 150 to 450.
      int startX = clip.x / CELL_SIZE;
      int startY = clip.y / CELL_SIZE;
      int endX = startX + (clip.width / CELL_SIZE) + 2;
      int endY = startY + (clip.height / CELL_SIZE) + 2;

      int minY = clip.y;
      int maxY = clip.y + clip.height;
      for (int i = startX; i < endX; i++) {
        int x = i * CELL_SIZE;
        g.drawLine(x, minY, x, maxY);
      }

      int minX = clip.x;
      int maxX = clip.x + clip.width;
      for (int i = startY; i < endY; i++) {
        int y = i * CELL_SIZE;
        g.drawLine(minX, y, maxX, y);
      }

      for (int col = startX; col < endX; col++) {
        for (int row = startY; row < endY; row++) {
          String text = "(" + col + "," + row + ")";
          Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
          // Each label is offset from its cell's top-left corner by half the space its bounds
          // leave free, on both axes.
          g.drawString(text, (int) (col * CELL_SIZE + (CELL_SIZE - bounds.getWidth()) / 2), (int) (row * CELL_SIZE + (CELL_SIZE - bounds.getHeight()) / 2));
        }
      }
    }

    /**
     * VirtualScrollPane.setBounds does not call this for this content, since both fill flags are
     * false.
     */
    @Override public void onTrack(int w, int h) {
      System.out.println("track " + w + ", " + h);
    }
  }

  private static class RowHeaderRenderer implements HeaderProvider {
    public void paint(ScrollPanelComponent component, Graphics2D g) {
      Rectangle clip = g.getClipBounds();
      g.setColor(Color.gray);
      g.fill(clip);
      g.setColor(Color.white);
      int startY = clip.y / CELL_SIZE;
      int endY = startY + (clip.height / CELL_SIZE) + 2;
      for (int row = startY; row < endY; row++) {
        String text = String.valueOf(row);
        Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
        // Centered across the header component's own width and offset within each 100-pixel row
        // the same way as the grid labels.
        g.drawString(text, (int) ((component.getWidth() - bounds.getWidth()) / 2),
            (int) (row * CELL_SIZE + (CELL_SIZE - bounds.getHeight()) / 2));
      }
    }

    public Dimension getHeaderSize() {
      return new Dimension(30, 30);
    }
  }

  private static class ColumnHeaderRenderer implements HeaderProvider {
    public void paint(ScrollPanelComponent component, Graphics2D g) {
      Rectangle clip = g.getClipBounds();
      g.setColor(Color.gray);
      g.fill(clip);
      g.setColor(Color.white);
      int startX = clip.x / CELL_SIZE;
      int endX = startX + (clip.width / CELL_SIZE) + 2;
      for (int col = startX; col < endX; col++) {
        String text = String.valueOf(col);
        Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
        g.drawString(text, (int) (col * CELL_SIZE + (CELL_SIZE - bounds.getWidth()) / 2),
            -1 + (int) (component.getHeight() - (component.getHeight() - bounds.getHeight()) / 2));
      }
    }

    public Dimension getHeaderSize() {
      return new Dimension(30, 30);
    }
  }
}
