/*
 * Template for building default screen and action lists, with subclasses supplying the contents
 * through addScreens and addActions. createScreens fills a fresh list by calling addScreens
 * through UiStyles.runAndWaitOnEdt. When shouldSort returns true, it then orders the list by a
 * per-class key from ScreenSorter. createActions calls addActions directly and never sorts.
 */
package com.install4j.config.screens.defaults;

import com.welneria.internal.gui.UiStyles;
import com.melmedor.config.VersionedConfig;
import com.install4j.api.beans.Bean;
import com.install4j.config.actions.BeanConfig;
import com.install4j.gui.views.installer.beaninfos.screens.ScreenSorter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class ScreenFactory {
    protected abstract void addScreens(ArrayList<BeanConfig> result, VersionedConfig root);
    protected abstract void addActions(ArrayList<BeanConfig> result, VersionedConfig root);
    protected abstract boolean shouldSort();

    public ArrayList<BeanConfig> createScreens(VersionedConfig root) {
        ArrayList<BeanConfig> result = new ArrayList<>();
        UiStyles.runAndWaitOnEdt(() -> addScreens(result, root));
        if(shouldSort()) {
            sortByScreenKey(result);
        }
        return result;
    }

    private void sortByScreenKey(ArrayList<BeanConfig> screens) {
        // List.sort is stable, so screens with equal keys keep the order addScreens gave them. A
        // config whose bean comes back null gets key 0.
        screens.sort(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((BeanConfig)o1, (BeanConfig)o2);
            }

            private int compareItems(BeanConfig o1, BeanConfig b) {
                return sortKey(o1).compareTo(sortKey(b));
            }

            public Integer sortKey(BeanConfig beanConfig) {
                Bean bean = beanConfig.getOrInstantiateBean();
                if(bean!=null) {
                    return ScreenSorter.getSortKey(bean.getClass());
                } else {
                    return 0;
                }
            }
        });
    }

    public List<BeanConfig> createActions(VersionedConfig root) {
        ArrayList<BeanConfig> result = new ArrayList<>();
        addActions(result, root);
        return result;
    }
}
