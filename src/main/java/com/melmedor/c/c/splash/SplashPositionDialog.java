/*
 * Dialog that lays two draggable markers over the splash image so that the status and version
 * lines can be placed visually. The markers start at the X/Y values of the two TextLineEditors and
 * use their colors. When the dialog is confirmed, initDialog writes the markers' text coordinates
 * back into those editors. getAddActionName relies on the labels and the pane that onAdd creates.
 */
package com.melmedor.c.c.splash;

import com.welneria.internal.gui.FillLayeredPane;
import com.welneria.internal.gui.OptionDialog;
import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.YesNo;
import com.melmedor.Resources;
import com.melmedor.c.wizard.SplashTextPage;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class SplashPositionDialog extends OptionDialog {

	private JLayeredPane layers;
	private TextLineEditor statusLine;
	private TextLineEditor versionLine;
	private Image splashImage;
	private JLabel imageLabel;
	private DraggableTextLabel statusLabel;
	private DraggableTextLabel versionLabel;

	public SplashPositionDialog(SplashTextPage splash, Image splashImage, TextLineEditor statusLine, TextLineEditor versionLine) {
		super(splash.getParentWindow());

		this.splashImage = splashImage;
		this.statusLine = statusLine;
		this.versionLine = versionLine;

		// init runs onAdd first, because it creates the labels and the layered pane that the layout
		// uses.
		init();
	}

	@Override
	protected String getDialogTitle() {
		return "Position text lines visually";
	}

	@Override
	protected int getAddDescription() {
		return -1;
	}

	@Override
	protected int getBaseHeight() {
		return -1;
	}

	@Override
	protected void onAdd() {
		super.onAdd();

		imageLabel = new JLabel(new ImageIcon(splashImage));

		// use a content pane with overlapping layers
		layers = new FillLayeredPane();

		statusLabel = new DraggableTextLabel(" Status line position");
		versionLabel = new DraggableTextLabel(" Version line position");
	}

	@Override
	protected void layoutComponents2() {
		super.layoutComponents2();
		// The layered pane is locked to the image size, so the window is fixed rather than
		// resizable.
		setResizable(false);
	}

	protected void onWindowClosing() {
		// Answering yes runs initDialog to copy the positions. Any other answer cancels and leaves
		// the editors' values unchanged.
		if (Resources.askEnum(this, "Save the new text line positions?", null, YesNo.YES, YesNo.NO, 3).isYes()) {
			initDialog(); // save positions
		} else {
			cancel();
		}
	}

	/**
	 * Places the image and the draggable text line markers on separate layers.
	 */
	@Override
	protected JComponent getAddActionName() {
		JPanel flowLayout = new JPanel(new BorderLayout(3, 3));

		// must use no layout; otherwise we can't use setLocation()
		JPanel content = new JPanel(null);
		content.add(statusLabel);
		content.add(versionLabel);
		content.setOpaque(false);

		// init text labels. must init size because label is not yet visible
		statusLabel.setPosition(statusLine.getLineX(), statusLine.getLineY());
		statusLabel.setSize(statusLabel.getPreferredSize());
		statusLabel.setForeground(statusLine.getColor());

		versionLabel.setPosition(versionLine.getLineX(), versionLine.getLineY());
		versionLabel.setSize(versionLabel.getPreferredSize());
		versionLabel.setForeground(versionLine.getColor());

		// create layered pane
		layers.add(imageLabel, JLayeredPane.DEFAULT_LAYER);
		// PALETTE_LAYER sits above DEFAULT_LAYER, so the markers are drawn over the image.
		layers.add(content, JLayeredPane.PALETTE_LAYER);
		// The pane takes the image's preferred size, which lockSize then fixes.
		layers.setPreferredSize(imageLabel.getPreferredSize());
		UiStyles.lockSize(layers);
		flowLayout.add(layers, BorderLayout.CENTER);

		return flowLayout;
	}

	@Override
	protected void initDialog() {
		// getTextX and getTextY undo the setPosition offset, so a marker that was not moved writes
		// back its original values.
		statusLine.setLineX(statusLabel.getTextX());
		statusLine.setLineY(statusLabel.getTextY());
		versionLine.setLineX(versionLabel.getTextX());
		versionLine.setLineY(versionLabel.getTextY());
		super.initDialog();
	}

	protected String getStatusMessage() {
		return "You can position the selected text line on the image by dragging it with the mouse or using the cursor keys. " +
				"Pressing <tt>CTRL</tt> with the cursor keys moves the text line in larger steps.";
	}

}
