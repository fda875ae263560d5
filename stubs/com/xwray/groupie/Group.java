/*
 * Stand-in for Groupie 2 (com.xwray.groupie, not served by any registry): a run of items in a GroupAdapter. A group
 * whose items change tells its observer (the adapter, or the group that holds it) the positions within itself.
 */
package com.xwray.groupie;

public interface Group {
    int getItemCount();

    Item getItem(int position);

    void setGroupDataObserver(GroupDataObserver observer);

    interface GroupDataObserver {
        void onItemRangeInserted(Group group, int positionStart, int itemCount);

        void onItemRangeRemoved(Group group, int positionStart, int itemCount);
    }
}
