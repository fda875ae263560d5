/*
 * Stand-in for Groupie 2 (com.xwray.groupie, not served by any registry): the header of an ExpandableGroup, told which
 * group it opens and closes.
 */
package com.xwray.groupie;

public interface ExpandableItem {
    void setExpandableGroup(ExpandableGroup onToggleListener);
}
