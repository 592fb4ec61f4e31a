/*
 * Holds shared GUI icons as public constants, each loaded by IconLoader.loadIcon from a file name.
 * Names ending in 32, 14 or 24 use files with that number in their name; the others use the _16
 * files.
 */
package com.welneria.internal.gui;

import javax.swing.Icon;

/**
 * Icons that many parts of the GUI share.
 */
public class CommonIcons extends IconLoader {

	/**
	 * Static final fields, so each icon is loaded once, when the class is first initialized, and
	 * that same instance is shared by every user.
	 */
	public static final Icon addIcon = loadIcon("add_16.png");
	public static final Icon removeIcon = loadIcon("remove_16.png");
	public static final Icon editIcon = loadIcon("edit_16.png");
	public static final Icon editIcon32 = loadIcon("edit_32.png");
	public static final Icon nameEditIcon32 = loadIcon("name_edit_32.png");
	public static final Icon upIcon = loadIcon("move_up_16.png");
	public static final Icon downIcon = loadIcon("move_down_16.png");
	public static final Icon toggleIcon = loadIcon("toggle_16.png");
	public static final Icon ellipsisIcon = loadIcon("ellipsis_16.png");
	public static final Icon searchIcon = loadIcon("search_16.png");
	public static final Icon documentIcon = loadIcon("document_16.png");
	public static final Icon folderOpenIcon = loadIcon("folder_open_16.png");
	public static final Icon folderClosedIcon = loadIcon("folder_closed_16.png");
	public static final Icon expandIcon = loadIcon("expand_all_16.png");
	public static final Icon collapseIcon = loadIcon("collapse_all_16.png");
	public static final Icon helpIcon = loadIcon("help_16.png");
	public static final Icon helpIcon14 = loadIcon("help_14.png");
	public static final Icon licenseIcon = loadIcon("license_24.png");

	/**
	 * Only the static constants are used, so no instances are made.
	 */
	private CommonIcons() {
	}
}
