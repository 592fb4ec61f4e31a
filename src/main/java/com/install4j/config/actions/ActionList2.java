/*
 * Holds an ordered list of action entries inside one identified element that has no name
 * attribute. Reading replaces the list contents using ActionConfig.readActions, and writing
 * appends each entry's XML in list order. Root changes, path rewriting and instance release are
 * passed on to every entry.
 */
package com.install4j.config.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.melmedor.config.VersionedConfig;
import com.install4j.config.IdentifiedItem;
import org.jdom2.Element;

public class ActionList2 extends IdentifiedItem {
    public final static String elementName4 = "actionList";
    private List<BeanConfig> actions = new ArrayList<BeanConfig>();

    public ActionList2(VersionedConfig root) {
        super(root, elementName4);
    }

    public List<BeanConfig> getActions() {
        return actions;
    }

    public void setActions(List<BeanConfig> actions) {
        // The given list is stored itself rather than copied, so a caller's later changes show up
        // here and in the written XML.
        this.actions = actions;
    }

    @Override
    protected boolean hasNameAttribute() {
        return false;
    }

    @Override
    protected void writeExtra(Element e) {
        super.writeExtra(e);
        for (BeanConfig action : actions) {
            action.writeXml(e);
        }
    }


    @Override
    protected void readExtra(Element element) {
        super.readExtra(element);
        ActionConfig.readActions(element, actions, getRoot());
    }

    @Override
    public void setRoot(VersionedConfig root, boolean resolveConflict) {
        super.setRoot(root, resolveConflict);
        for (BeanConfig action : actions) {
            action.setRoot(root, resolveConflict);
        }
    }

    public boolean makePathsRelative(File config, File projectBase) {
        boolean changed = false;
        for (BeanConfig action : actions) {
            // The |= operator runs the call for every entry even after one reports a change; the
            // result is true if any entry changed.
            changed |= action.makeAllPathsRelative(config, projectBase);
        }
        return changed;
    }

    public boolean releaseInstances(boolean deserialize) {
        boolean changed = false;
        for (BeanConfig action : actions) {
            changed |= action.releaseBeanInstance(deserialize);
        }
        return changed;
    }

    public BeanConfig findChild(BeanConfig.ConfigMatcher matcher) {
        for (BeanConfig action : actions) {
            // Only this list's own entries are tested, in order; the first one that passes both
            // canVisit and matches is returned, and null if none does.
            if (matcher.canVisit(action) && matcher.matches(action)) {
                return action;
            }
        }
        return null;
    }
}
