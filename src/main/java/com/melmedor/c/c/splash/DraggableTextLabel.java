/*
 * Label that marks the position of a splash text line and can be moved within its parent by mouse
 * drag or arrow keys. The label's own location is offset from the text coordinates, and
 * setPosition, getTextX and getTextY convert between the two. While the label has focus, a timer
 * toggles the thick CaretBorder every 500 ms. Mouse handlers are installed on the parent the first
 * time the label is added to one.
 */
package com.melmedor.c.c.splash;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;

public class DraggableTextLabel extends JLabel {

	private static final int OFFSET_X = -4;
	private static final int OFFSET_Y = -5;

	private CaretBorder plainBorder;
	private CaretBorder caretBorder;
	private Timer blinkTimer;
	private boolean caretVisible = true;

	private boolean listening = false;
	private boolean dragging = false;
	private int dragOffsetX = 0;
	private int dragOffsetY = 0;

	public DraggableTextLabel(String text) {
		super(text);

		initBorders();
		configure();
		addFocusBehavior();
	}

	public void setPosition(int x, int y) {
		// bind the thin caret border to the given position
		setLocation(x - CaretBorder.INSET + OFFSET_X, y + CaretBorder.INSET + OFFSET_Y);
	}

	public int getTextX() {
		return getX() + CaretBorder.INSET - OFFSET_X;
	}

	public int getTextY() {
		return getY() - CaretBorder.INSET - OFFSET_Y;
	}

	private void initBorders() {
		plainBorder = new CaretBorder(false);
		caretBorder = new CaretBorder(true);
	}

	private void configure() {
		setBorder(plainBorder);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setFocusable(true);
	}

	private void addFocusBehavior() {
		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Each time focus is gained, a new java.util.Timer starts on its own thread, and
				// focusLost cancels it. caretVisible is not reset, so the blink resumes from its
				// last phase.
				blinkTimer = new Timer();
				blinkTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						caretBorder.setCaretOn(caretVisible);
						caretVisible = !caretVisible;
						repaint();
					}
				}, 0, 500); // caret blink interval
				setBorder(caretBorder);
			}

			@Override
			public void focusLost(FocusEvent e) {
				blinkTimer.cancel();
				setBorder(plainBorder);
			}

		});

		addHierarchyListener(e -> {
			// listening stops the handlers from being added twice. They stay on the first parent
			// the label was added to.
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && !listening) {
				installMouseHandlers();
			}
		});
	}

	/**
	 * Installs drag handling on the parent container and keyboard movement on the label itself.
	 */
	private void installMouseHandlers() {
		Container parent = getParent();

		parent.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() != MouseEvent.BUTTON1) {
					return;
				}

				// Presses elsewhere on the parent are ignored, so only a press on the label starts
				// a drag.
				if (getParent().getComponentAt(e.getPoint()) == DraggableTextLabel.this) {
					if (!hasFocus()) {
						requestFocus();
					}

					if (!dragging) {
						dragging = true;
						// hold on to the mouse position and later add these offsets to be more comfortable
						dragOffsetX = getX() - e.getX();
						dragOffsetY = getY() - e.getY();
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dragging) {
					dragging = false;
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}

		});

		parent.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragging) {
					int x = clampX(e.getX() + dragOffsetX);
					int y = clampY(e.getY() + dragOffsetY);

					setLocation(x, y);
				}
			}

		});

		addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Holding Ctrl turns a one-pixel step into ten pixels. Any other key leaves x and
				// y unchanged.
				int multiplier = (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == 0 ? 1 : 10;
				int x = getX();
				int y = getY();
				switch (e.getKeyCode()) {
					case KeyEvent.VK_UP:
						y = clampY(y - 1 * multiplier);
						break;
					case KeyEvent.VK_DOWN:
						y = clampY(y + 1 * multiplier);
						break;
					case KeyEvent.VK_LEFT:
						x = clampX(x - 1 * multiplier);
						break;
					case KeyEvent.VK_RIGHT:
						x = clampX(x + 1 * multiplier);
						break;
				}

				setLocation(x, y);
			}

		});

		listening = true;
	}

	private int clampX(int x) {
		int minX = -CaretBorder.INSET;
		int maxX = getParent().getWidth() - CaretBorder.INSET;
		// This keeps the caret line at x + INSET between 0 and the parent width. Example: for a
		// width of 400, x is kept within -5 to 395.
		return Math.min(maxX, Math.max(minX, x));
	}

	private int clampY(int y) {
		int minY = -getHeight() + CaretBorder.INSET;
		int maxY = getParent().getHeight() - getHeight() + CaretBorder.INSET;
		// This keeps the baseline at y + height - INSET inside the parent. Example: for a 20-pixel
		// label in a 300-pixel parent, y stays within -15 to 285.
		return Math.min(maxY, Math.max(minY, y));
	}

}
