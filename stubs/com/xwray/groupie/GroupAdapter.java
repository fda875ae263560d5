/*
 * Stand-in for Groupie 2 (com.xwray.groupie, not served by any registry): a RecyclerView adapter over groups, shown
 * flattened, one row per item; each item's layout is inflated and its holder made by the item. Groups that change
 * (an ExpandableGroup expanding or collapsing) update the rows they cover.
 */
package com.xwray.groupie;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> implements Group.GroupDataObserver {
    private final List<Group> groups = new ArrayList<>();
    private Item itemForViewType;

    public void add(Group group) {
        add(groups.size(), group);
    }

    public void add(int index, Group group) {
        int start = offsetOf(index);
        groups.add(index, group);
        group.setGroupDataObserver(this);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    public void addAll(Collection<? extends Group> list) {
        int start = getItemCount();
        for (Group group : list) {
            groups.add(group);
            group.setGroupDataObserver(this);
        }
        notifyItemRangeInserted(start, getItemCount() - start);
    }

    public void clear() {
        for (Group group : groups) group.setGroupDataObserver(null);
        groups.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return offsetOf(groups.size());
    }

    public Item getItem(int position) {
        for (Group group : groups) {
            if (position < group.getItemCount()) return group.getItem(position);
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public int getItemViewType(int position) {
        itemForViewType = getItem(position);
        return itemForViewType.getLayout();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Item item = itemForViewType;
        for (int i = 0; item == null || item.getLayout() != viewType; i++) item = getItem(i);
        return (VH) item.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, int position) {
        holder.item = getItem(position);
        holder.item.bind(holder, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(VH holder) {
        if (holder.item != null) holder.item.unbind(holder);
        holder.item = null;
    }

    @Override
    public void onItemRangeInserted(Group group, int positionStart, int itemCount) {
        notifyItemRangeInserted(offsetOf(groups.indexOf(group)) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(Group group, int positionStart, int itemCount) {
        notifyItemRangeRemoved(offsetOf(groups.indexOf(group)) + positionStart, itemCount);
    }

    /** The position of the first row of the group at index (the row count when index is the number of groups). */
    private int offsetOf(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) offset += groups.get(i).getItemCount();
        return offset;
    }
}
