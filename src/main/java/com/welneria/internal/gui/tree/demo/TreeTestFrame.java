/*
 * Demo window that fills a BusyTree with two categories of book nodes under a hidden root and
 * renders each row as a two-line panel holding the title and the row index. Rows have a fixed
 * height of 31 pixels, and long titles give cells whose width can exceed the narrow left pane of
 * the split pane.
 */
package com.welneria.internal.gui.tree.demo;

import com.welneria.internal.gui.busy.BusyTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tests some of the Tree Extensions
 */
public class TreeTestFrame extends JFrame {
	
	public TreeTestFrame() {
		super("TreeTest");
		// Make a tree list with all the nodes, and make it a JTree
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("The Java Series");
		addBooks(top);
		// The tree model is rooted at top, which addBooks has already filled.
		BusyTree tree = new BusyTree(new DefaultTreeModel(top));
		tree.setCellRenderer(new BookCellRenderer());
        // Show root handles but hide the root node itself
        tree.setShowsRootHandles(true);
        tree.setRootVisible(false);
        // Every row gets this height whatever preferred height the renderer's panel reports.
        tree.setRowHeight(31);
        
		JScrollPane scroll = new JScrollPane(tree);
		// Empty border of 10 pixels at top and left and 1 pixel at bottom and right around the
		// scroll pane.
		Border b = BorderFactory.createEmptyBorder(10, 10, 1, 1);
		scroll.setBorder(b);
		
		JSplitPane splitPane = new JSplitPane();
		
		splitPane.setLeftComponent(scroll);
		splitPane.setRightComponent(new JPanel());

		getContentPane().add(splitPane, BorderLayout.CENTER);
	}
	
	//================================================================
    private static class BookInfo {
        public String title;
        public URL url;
        /**
         * A file: URL prefix built for each instance from the working directory and the platform's
         * file separator, so each book URL names a file in that directory.
         */
        public String baseUrl =
                "file:" 
                + System.getProperty("user.dir") 
                + System.getProperty("file.separator");

        public BookInfo(String bookTitle, String s) {
            title = bookTitle;
            try {
                // If the URL cannot be built, a message is printed and url stays null while the
                // title is still kept.
                url = new URL(baseUrl + s);
            } catch (MalformedURLException e) {
                System.err.println("Attempted to create a BookInfo "
                                    + "with a bad URL: " + url);
                url = null;
            }
        }

        // used by the JTree to label the nodes
        @Override
        public String toString() {
            return title;
        }
    }

	    /**
	     * Adds two category nodes under root, the first with seven books and the second with two;
	     * each book node holds a BookInfo as its user object.
	     */
	    private void addBooks(DefaultMutableTreeNode root) {
	        DefaultMutableTreeNode category;
	        DefaultMutableTreeNode book;

	        category = new DefaultMutableTreeNode("Books for Java Programmers");
	        root.add(category);

	        //original Tutorial
	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The Java Tutorial: Object-Oriented Programming for the Internet", 
	             "tutorial.html"));
	        category.add(book);

	        //Tutorial Continued
	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The Java Tutorial Continued: The Rest of the JDK",
	             "tutorialcont.html"));
	        category.add(book);

	        //JFC Swing Tutorial
	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The JFC Swing Tutorial: A Guide to Constructing GUIs",
	             "swingtutorial.html"));
	        category.add(book);

	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The Java Programming Language", "arnold.html"));
	        category.add(book);

	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The Java FAQ", "faq.html"));
	        category.add(book);

	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The Java Class Libraries: An Annotated Reference",
	             "chanlee.html"));
	        category.add(book);

	        book = new DefaultMutableTreeNode(new BookInfo
	            ("Concurrent Programming in Java: Design Principles "
	            + "and Patterns", 
	             "thread.html"));
	        category.add(book);
	        
	        category = new DefaultMutableTreeNode("Books for Java Implementers");
	        root.add(category);

	        // VM Book
	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The Java Virtual Machine Specification", "vm.html"));
	        category.add(book);

	        // Language Spec
	        book = new DefaultMutableTreeNode(new BookInfo
	            ("The Java Language Specification", "jls.html"));
	        category.add(book);
	    }	
	
	
	public static void main(String[] args) {
		JFrame frame = new TreeTestFrame();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.pack();
		
		frame.setVisible(true);
	}

	/**
	 * One panel with two labels is shared by every row; each call sets the labels and returns that
	 * same panel, so a returned component reflects only the most recent call.
	 */
	private static class BookCellRenderer extends DefaultTreeCellRenderer {
		JLabel titleLabel;
		JLabel rowLabel;
		JPanel panel;

		public BookCellRenderer() {
			super();
			titleLabel = new JLabel();
			panel = new JPanel();
			// A grid of one column and as many rows as needed stacks the two labels at equal
			// height.
			panel.setLayout(new GridLayout(0, 1));
			panel.add(titleLabel);
			rowLabel = new JLabel();
			panel.add(rowLabel);
			// Only the row label is opaque, so only its background color is painted.
			rowLabel.setOpaque(true);

		}
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			// Selected rows show a green row label, all others gray.
			if (sel) {
				rowLabel.setBackground(Color.GREEN);
			} else {
				rowLabel.setBackground(Color.GRAY);
			}
			// For book nodes, the tree node's toString yields the BookInfo title; for category
			// nodes it yields the category string.
			titleLabel.setText(value.toString());
			// Shows the row index the tree passed in.
			rowLabel.setText("row: " + row);
			return panel;
		}
	}
}
