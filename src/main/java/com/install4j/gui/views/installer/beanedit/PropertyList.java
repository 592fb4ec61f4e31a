/*
 * Serializable holder for a list of BeanConfig items; the constructor stores the given list and
 * getItems returns that same reference.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.actions.BeanConfig;

import java.io.Serializable;
import java.util.List;

public class PropertyList implements Serializable {
        private List<BeanConfig> items;

        public PropertyList(List<BeanConfig> items) {
                this.items = items;
        }

        public List<BeanConfig> getItems() {
                return items;
        }
}
