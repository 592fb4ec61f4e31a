/*
 * Demo window that shows a BusyList of five strings in the left pane of a split pane, with an
 * empty panel on the right. Its renderer paints unselected cells white while the list itself is
 * light gray.
 */
package com.welneria.internal.gui.tree.demo;

import com.welneria.internal.gui.ThemedListCellRenderer;
import com.welneria.internal.gui.busy.BusyList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Tests some of the List Extensions
 */
public class ListTestFrame extends JFrame {
	
	public ListTestFrame() {
		super("List Test");
		String [] dlm = new String [] { "First Name", "Last Name", "Favorite Color", "Favorite Number", "Vegetarian"};
		BusyList l = new BusyList(dlm);
		// The light gray background of the list differs from the white that the renderer gives to
		// unselected cells.
		l.setBackground(Color.LIGHT_GRAY);
		
		l.setCellRenderer(new HighlightCellRenderer());
		
		JScrollPane scroll = new JScrollPane(l);		
		JSplitPane splitPane = new JSplitPane();
		
		splitPane.setLeftComponent(scroll);
		splitPane.setRightComponent(new JPanel());

		getContentPane().add(splitPane, BorderLayout.CENTER);
	}
	
	
	public static void main(String[] args) {
		JFrame frame = new ListTestFrame();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM.
				System.exit(0);
			}
		});
		// pack sizes the frame to its children's preferred sizes before it is shown.
		frame.pack();
		
		frame.setVisible(true);
	}

	private static class HighlightCellRenderer extends ThemedListCellRenderer {
		@Override
	    public Component getListCellRendererComponent(JList list,
                Object value,   // value to display
                int index,      // cell index
                boolean iss, // is selected
                boolean chf) { // cell has focus?
			JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, iss, chf);
			// Selected cells keep whatever background the superclass renderer set.
			if (!iss) {
				l.setBackground(Color.WHITE);
			}
			return l;
		}
	}
}
