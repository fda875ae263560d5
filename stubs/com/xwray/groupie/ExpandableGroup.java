/*
 * Stand-in for Groupie 2 (com.xwray.groupie, not served by any registry): a header and the groups under it, shown only
 * while expanded (collapsed at first). Expanding, collapsing and adding tell the adapter which rows came or went.
 */
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a header and child groups, counting and indexing the children only while expanded (it
 * starts collapsed); each toggle, add or child change reports the affected row range, offset past
 * the header, to the observer that was set last.
 */
public class ExpandableGroup implements Group, Group.GroupDataObserver {
    private final Group header;
    private final List<Group> children = new ArrayList<>();
    private boolean expanded;
    private GroupDataObserver observer;

    public ExpandableGroup(Group expandableItem) {
        header = expandableItem;
        ((ExpandableItem) expandableItem).setExpandableGroup(this);
    }

    public void add(Group group) {
        int start = getItemCount();
        children.add(group);
        group.setGroupDataObserver(this);
        if (expanded && observer != null) observer.onItemRangeInserted(this, start, group.getItemCount());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onToggleExpanded() {
        int childCount = getItemCount() - header.getItemCount();
        expanded = !expanded;
        if (observer == null) return;
        if (expanded) observer.onItemRangeInserted(this, header.getItemCount(), getItemCount() - header.getItemCount());
        else observer.onItemRangeRemoved(this, header.getItemCount(), childCount);
    }

    @Override
    public int getItemCount() {
        int count = header.getItemCount();
        if (expanded) for (Group child : children) count += child.getItemCount();
        return count;
    }

    @Override
    public Item getItem(int position) {
        if (position < header.getItemCount()) return header.getItem(position);
        position -= header.getItemCount();
        for (Group child : children) {
            if (position < child.getItemCount()) return child.getItem(position);
            position -= child.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public void setGroupDataObserver(GroupDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        if (expanded && observer != null) observer.onItemRangeInserted(this, offsetOf(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        if (expanded && observer != null) observer.onItemRangeRemoved(this, offsetOf(group) + positionStart, itemCount);
    }

    private int offsetOf(Group group) {
        int offset = header.getItemCount();
        for (Group child : children) {
            if (child == group) break;
            offset += child.getItemCount();
        }
        return offset;
    }
}
