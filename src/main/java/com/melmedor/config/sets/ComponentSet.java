package com.melmedor.config.sets;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * An ordered list of config items stored under one element; each item gets a child element of its
 * own. Subclasses name both elements and create the items.
 *
 * @param <T> the item type
 */
public abstract class ComponentSet<T extends ConfigComponent> extends ConfigComponent {
	private final List<T> items = new ArrayList<>();

	protected ComponentSet(VersionedConfig owner) {
		super(owner);
	}

	protected abstract String getSetTagName();

	protected abstract String getItemTagName();

	protected abstract ConfigComponent createItem();

	/**
	 * The live list; changes to it fire no change event.
	 */
	public List<T> getItems() {
		return items;
	}

	/**
	 * An empty set writes no element at all.
	 */
	@Override
	public void writeXml(Element root) {
		Element setElement = new Element(getSetTagName());
		for (T item : items) {
			Element itemElement = new Element(getItemTagName());
			item.writeXml(itemElement);
			setElement.addContent(itemElement);
		}
		addIfNotEmpty(setElement, root);
	}

	/**
	 * The items are replaced only when the set element is present.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void readXml(Element root) {
		Element setElement = root.getChild(getSetTagName());
		if (setElement != null) {
			items.clear();
			for (Element itemElement : setElement.getChildren(getItemTagName())) {
				T item = (T) createItem();
				item.readXml(itemElement);
				items.add(item);
			}
		}
	}
}
