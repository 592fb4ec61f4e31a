/*
 * Variant of the enum button group whose buttons are radio menu items, which addToMenu places in a
 * popup menu in the group's order.
 */
package com.welneria.internal.gui;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class EnumRadioMenuGroup<E extends Enum<E>> extends EnumButtonGroup {

	public EnumRadioMenuGroup(Enum[] values) {
        super(values);
    }

    @Override
    protected Class<? extends JRadioButtonMenuItem> buttonClass() {
        return JRadioButtonMenuItem.class;
    }

    protected JRadioButtonMenuItem createMenuItem() {
        return new JRadioButtonMenuItem();
    }

	public void addToMenu(JPopupMenu menu) {
		// Each button is cast back to the item type created by createMenuItem; overriding that
		// method with another type would break this cast.
		for(AbstractButton button : buttons) menu.add((JRadioButtonMenuItem)button);
	}

    @Override
    protected AbstractButton createButton() {
	    return createMenuItem();
    }
}
