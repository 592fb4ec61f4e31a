/*
 * Builds one button per enum constant, all in a single Swing ButtonGroup so at most one is
 * selected, and maps between constants, buttons and button models. Subclasses choose the button
 * type through createButton and buttonClass. The constructor creates the buttons in the given
 * order, selecting only the first; the getters and selectors then translate keys to buttons via
 * one map and the group's selected ButtonModel back to keys via the other. The addToPanel methods
 * add buttons, optionally each followed by a HelpLabel, to a container using layout constraint
 * strings.
 */
package com.welneria.internal.gui;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.util.Displayable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EnumButtonGroup<E extends Enum<E>, T extends AbstractButton> extends ButtonGroup {

    /**
     * Key to button, in construction order thanks to LinkedHashMap; getButtons returns this map's
     * live values view.
     */
    private Map<E, T> adjuster = new LinkedHashMap<>();
    /**
     * Reverse lookup keyed by model, because ButtonGroup reports its selection as a ButtonModel,
     * not a button.
     */
    private Map<ButtonModel,E> keyByModel = new LinkedHashMap<>();
    /**
     * Identity by default: the button itself is what gets added to the panel.
     */
    private ComponentAdjuster adjuster2 = c -> c;
	/**
	 * When non-null, replaces the default "split 2, sgx <enum class name>" constraint used for
	 * buttons that have a display name.
	 */
	private String layoutConstraint;
	
	public EnumButtonGroup(EnumSet<E> values) {
		// Requires a non-empty set: the first element's class supplies the runtime array type, and
		// an empty set throws from iterator().next().
		this((E[])values.toArray((E[])Array.newInstance(values.iterator().next().getClass(), 0)));
	}
	
	public EnumButtonGroup(E[] values) {
		for (E value : values){
			T Button = createButton();
			Button.setName(value.name());
			Button.setAction( new AbstractAction() {{
			    putValue(Action.NAME, textFor(value));
				// The map is empty only while the first value is handled, so exactly the first
				// button starts selected; add then makes it the group's selection.
				putValue(AbstractAction.SELECTED_KEY, adjuster.isEmpty());
			}

			@Override
			public void actionPerformed(ActionEvent arg0) {
			}
			});

			add(Button);
			adjuster.put(value, Button);
			keyByModel.put(Button.getModel(), value);
		}
	}

	public void setDecorator(@NotNull ComponentAdjuster adjuster) {
	    adjuster2 = adjuster;
    }

    public void setLayoutConstraint(@Nullable String constraint) {
		layoutConstraint = constraint;
	}

	protected String textFor(E e) {
		return e.toString();
	}

	protected abstract Class<? extends T> buttonClass();
    protected abstract T createButton();

    public Collection<T> getButtons() {
		return adjuster.values();
	}

	public T getButton(E key) {
		return adjuster.get(key);
	}

	public void setButtonSelected(T button, boolean selected) {
	    setSelected(button.getModel(), selected);
    }

    public boolean isButtonSelected(T button) {
	    return isSelected(button.getModel());
    }

	public void selectKey(E key) {
		// The key must still be present; a removed or unknown key yields a null button and the
		// call fails.
		setButtonSelected(adjuster.get(key), true);
	}
	
	public boolean isKeySelected(E key) {
		return isButtonSelected(adjuster.get(key));
	}
	
	public E getSelectedKey() {
		// Returns null when no button is selected, since the map has no entry for a null model.
		return keyByModel.get(getSelection());
	}

	public @Nullable E getKey(@NotNull T button) {
        return keyByModel.get(button.getModel());
    }

    public void addToPanel(JComponent panel, E key) {
        addToPanelWithConstraint(panel, key, null);
    }

	public void addToPanelWithConstraint(JComponent panel, E key, String constraint) {
        addButton(getButton(key), panel, constraint, true);
    }

	public void addToPanelDefault(JComponent panel) {
		addToPanelWithAllLabels(panel, null, null, null);
	}
	
	public void addToPanelWithLabel(JComponent panel, String label) {
		addToPanelWithAllLabels(panel, label, label, label);
	}

	public void addToPanelWithLabels(JComponent panel, String hd, String tl) {
		addToPanelWithAllLabels(panel, hd, null, tl);
	}
	
	/**
	 * Labels are constraint strings chosen by position: the first button gets hd, the last tl, the
	 * rest mid; with three buttons that is hd, mid, tl, and a single button gets hd because index
	 * 0 is tested first. Iteration follows the group's own button list, so removed keys are
	 * skipped.
	 */
	public void addToPanelWithAllLabels(JComponent panel, String hd, String mid, String tl) {
		for (int i = 0, j = buttons.size(); i < j; i++) {

		    AbstractButton button = buttons.get(i);
			String label;
			if (i == 0)
				label = hd;
			else if (i == buttons.size() - 1)
				label = tl;
			else
				label = mid;
			addButton(button, panel, label, i == 0);
		}
	}

	/**
	 * When the key has a display name, the button and a HelpLabel are added as a pair. The label
	 * is split at the first "|": for "wrap|gap 5" the button gets "wrap" and the label "gap 5". A
	 * label without "|" goes to the button for the first button and to the HelpLabel otherwise;
	 * null gives both an empty constraint.
	 */
	private void addButton(AbstractButton button, JComponent panel, String label, boolean first) {
		E key = keyByModel.get(button.getModel());
		JComponent component = adjuster2.adjust(buttonClass().cast(button));
		String displayName = getDisplayName(key);
		if (displayName != null) {
			String labelLeft;
			String labelRight;
			if (label == null) {
				labelLeft = "";
				labelRight = "";
			} else {
				String[] split = splitLabel(label);

				if (split.length == 1) {
					if (first) {
						labelLeft = label;
						labelRight = "";
					} else {
						labelLeft = "";
						labelRight = label;
					}
				} else {
					labelLeft = split[0];
					labelRight = split[1];
				}
			}

			String c = this.layoutConstraint !=null? this.layoutConstraint : "split 2, sgx " + getEnumClass().getName();
			panel.add(component, PanelFactory.appendConstraint(labelLeft,c));
			HelpLabel leftLabel = new HelpLabel(displayName, new JComponent[]{component});
			// The HelpLabel's state is bound to the button, so enabling or hiding the button
			// carries over to its text.
			panel.add(UiStyles.bindStateTo(leftLabel, button), labelRight);
			
		} else {
            // Without a HelpLabel there is only one component, so both halves join into one
            // constraint: "a|b" becomes "a,b".
            if (label != null && label.contains("|")) {
                String[] split = splitLabel(label);
                label = String.join(",", split);
            }

			panel.add(component, label);
		}
	}

    private @NotNull String[] splitLabel(String label) {
        return label.split("\\|", 2);
    }

    @Localized
	protected String getDisplayName(E e) {
		if(e instanceof Displayable)
			return ((Displayable)e).getDescription();
		else
			return null;
	}

	public void addActionListener(ActionListener listener) {
		for(AbstractButton button : buttons)
			button.addActionListener(listener);
	}

	public void addItemListener(ItemListener listener) {
		for(AbstractButton button : buttons)
			button.addItemListener(listener);
	}

	public void removeActionListener(ActionListener listener) {
		for(AbstractButton button : buttons)
			button.removeActionListener(listener);
	}

	public boolean containsComponent(Object object) {
		T button = castButton(object);
		return buttons.contains(button);
	}

	public E getKeyOf(Object object) {
		T button = castButton(object);
		if(button == null) return null;
		return keyByModel.get(button.getModel());
	}

	/**
	 * Returns null for objects of other types; a null argument fails at getClass.
	 */
	private T castButton(Object object) {
		T button;
		if(buttonClass().isAssignableFrom(object.getClass()))
			button = buttonClass().cast(object);
		else
			button = null;
		return button;
	}

	public T getSelectedButton() {
		E key = getSelectedKey();
		if(key == null) return null;
		return adjuster.get(key);
	}

	public boolean isSelectedAndEnabled(E key) {
		T button = getButton(key);
		return button.isSelected() && button.isEnabled();
	}

	public void removeKey(E key) {
		// Unknown keys are ignored; a known key is dropped from both maps and from the group,
		// leaving its button in any panel it was added to.
		T button = adjuster.remove(key);
		if(button != null) {
			keyByModel.remove(button.getModel());
			remove(button);
		}
	}

	public void setAllVisible(boolean visible) {
		for (AbstractButton button : buttons) {
			button.setVisible(visible);
		}
	}

	public void setAllEnabled(boolean enabled) {
		for(AbstractButton button : buttons)
			button.setEnabled(enabled);
	}

	public void setKeyEnabled(E key, boolean enabled) {
		getButton(key).setEnabled(enabled);
	}

	public void selectFirst() {
		// Selects the first button still in the group; the group then clears the previous
		// selection.
		buttons.get(0).setSelected(true);
	}

	public void copyStyleFrom(JToggleButton button) {
		for(AbstractButton thisButton : buttons) {
			UiStyles.bindToggleEnabledState(thisButton, button);
		}
	}

	public Class<E> getEnumClass() {
		// getDeclaringClass yields the enum type even for constants with their own bodies; at
		// least one key must remain.
		return (Class<E>) keyByModel.values().iterator().next().getDeclaringClass();
	}

    public interface ComponentAdjuster {
        JComponent adjust(JComponent button);
    }
}
