/*
 * Keeps all action lists of a configuration, stored under one actionLists element. readXml
 * rebuilds the lists from that element, and writeXml writes them back only when at least one list
 * exists. Root, path and bean-instance operations are passed on to each list in order. Lookups go
 * by list id, or through a matcher over the lists' entries.
 */
package com.install4j.config.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.install4j.config.IdentifiedItem;
import org.jdom2.Element;

public class ActionLists extends ConfigComponent {
    private static final String elementName = "actionLists";

    private List<ActionList2> lists = new ArrayList<ActionList2>();

    public ActionLists(VersionedConfig root) {
        super(root);
    }

    public List<ActionList2> getLists() {
        return lists;
    }

    public boolean makePathsRelative(File config, File projectBase) {
        boolean changed = false;
        for (ActionList2 list : lists) {
            changed |= list.makePathsRelative(config, projectBase);
        }
        return changed;
    }

    @Override
    public void setRoot(VersionedConfig root, boolean resolveConflict) {
        super.setRoot(root, resolveConflict);
        for (ActionList2 list : lists) {
            list.setRoot(root, resolveConflict);
        }
    }

    @Override
    public void writeXml(Element element) {
        // With no lists, no wrapper element is built; otherwise addIfNotEmpty decides whether the
        // filled wrapper is attached.
        if (lists.size() > 0) {
            Element child = new Element(elementName);
            for (ActionList2 list : lists) {
                list.writeXml(child);
            }
            addIfNotEmpty(child, element);
        }
    }

    @Override
    public void readXml(Element element) {
        // The lists are cleared before the missing-element check, so reading a parent without
        // actionLists leaves no lists at all.
        lists.clear();
        Element actionListsElement = element.getChild(elementName);
        if (actionListsElement == null) return;
        // Only children named actionList are read, and each new list gets the current root before
        // it is read.
        for (Element actionListElement : actionListsElement.getChildren(ActionList2.elementName4)) {
            ActionList2 l = new ActionList2(getRoot());
            l.readXml(actionListElement);
            lists.add(l);
        }
    }

    public boolean releaseBeanInstances(boolean deserialize) {
        boolean changed = false;
        for (ActionList2 list : lists) {
            // The |= operator runs the release for every list even after one reports a change.
            changed |= list.releaseInstances(deserialize);
        }
        return changed;
    }

    public ActionList2 findList(String id) {
        for (ActionList2 list : lists) {
            // The first list whose id equals the argument is returned; null if there is none.
            if (list.getId().equals(id)) {
                return list;
            }
        }
        return null;
    }

    public ActionList2 addList() {
        // The new list uses the current root and is appended, so it comes last in the written XML.
        ActionList2 list = new ActionList2(getRoot());
        lists.add(list);
        return list;
    }

    public void removeList(ActionList2 list) {
        // Removal goes by equals; a list that is not held here is ignored.
        lists.remove(list);
    }

    public BeanConfig findChild(BeanConfig.ConfigMatcher matcher) {
        for (ActionList2 list : lists) {
            BeanConfig match = list.findChild(matcher);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    public List<String> getListIds() {
        // One id per list, in list order.
        return lists.stream().map(IdentifiedItem::getId).collect(Collectors.toList());
    }
}
