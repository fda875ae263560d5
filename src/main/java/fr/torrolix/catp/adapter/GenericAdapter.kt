package fr.torrolix.catp.adapter

import android.support.annotation.LayoutRes

import fr.torrolix.catp.utils.notContains
import fr.torrolix.catp.views.CommonHolder

/**
 * An implementation of CommonAdapter that allows to create an adapter without editing project's adapters structure
 *
 * Constructor's Params :
 *      layoutId    : The ID of layout that will hold the item
 *      argList     : The list of items to put in rv
 *      bind        : A function that describe how our item should be bound (setting the values of the layout)
 *
 */
class GenericAdapter<T>(
        @LayoutRes
        private val layoutId: Int,
        argList: List<T>,
        private val bind: CommonHolder.(item: T, position: Int) -> Unit
) : CommonAdapter() {

    /**
     * Copied into a new mutable list, so later edits to the caller's list never reach the adapter
     * and adapter edits never reach the caller.
     */
    private var list: MutableList<T> = argList.toMutableList()

    /**
     * Getter to expose our list in an immutable way
     */
    fun getList(): List<T> = list.toList()

    /**
     * Bind our function to notify the RV that we want to bind the view of current item when it is visible
     *
     * @param holder  CommonHolder generated from the type of view instantiated
     * @param position The current position in the rv
     */
    override fun onBindViewHolder(holder: CommonHolder, position: Int) = bind(holder, list[position], position)

    /**
     * Implement getLayout to get the layout id given by constructor
     *
     * @param viewType Not used, every item has the same layout
     */
    override fun getLayout(viewType: Int): Int = layoutId

    /**
     * Just get the size of parameter list
     *
     * @return  The size of parameter list
     */
    override fun getItemCount(): Int = list.size

    /**
     * Simple method to update the list in adapter.
     *
     * @param list The new list
     * @param shouldNotify We set an optional param to skip the notifyDataSetChanged(). For example, if the update is part of many steps.
     */
    fun update(list: List<T>, shouldNotify: Boolean = true) {
        // The backing list is replaced by a fresh copy. With shouldNotify false the RecyclerView
        // is not told, so the caller has to notify once the batch of steps is done.
        this.list = list.toMutableList()
        if (shouldNotify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Add 1 element to adapter list.
     *
     * @param item item
     * @param shouldNotify 	Same explanation as in update. The default value is set to true
     */
    fun addItem(item: T, shouldNotify: Boolean = true) = addAllItem(listOf(item), shouldNotify)

    /**
     * Add a list of element to adapter list.
     *
     * @param items	The elements to add
     * @param shouldNotify 	Same explanation as in update. The default value is set to true
     */
    fun addAllItem(items: List<T>, shouldNotify: Boolean = true) {
        list.addAll(items)
        if (shouldNotify && items.isNotEmpty()) {
            notifyItemRangeInserted(list.size - items.size, items.size)
        }
    }

    /**
     * Remove one element from current list.
     *
     * @param item item to remove
     * @param shouldNotify Should the rv be notified
     */
    fun removeItem(item: T, shouldNotify: Boolean = true) {
        // An absent item returns without touching the list or sending any notification.
        if (list notContains item) {
            return
        }

        // The index is read before removal because the item is gone afterwards; remove() drops the
        // first equal element, which is the one indexOf found.
        val elemIndex = list.indexOf(item)
        list.remove(item)
        if (shouldNotify) {
            notifyItemRemoved(elemIndex)
        }
    }

    /**
     * Replace the element at position parameter, if the position is in the list
     *
     * @param e The new element
     * @param position The position of the element to change
     * @param shouldNotify Should the rv be notified
     */
    fun modifyItem(e: T, position: Int, shouldNotify: Boolean = true) {
        // Out-of-range positions, including every position on an empty list, are ignored instead
        // of throwing.
        if (position >= list.size || position < 0) {
            return
        }
        list[position] = e
        if (shouldNotify) {
            notifyItemChanged(position)
        }
    }

    /**
     * Put each new element in turn at 'position'
     *
     * @param items a list of new element to modify
     * @param listIndex The position of item to modify
     * @param shouldNotify Same as above
     */
    fun modifyItem(items: List<T>, listIndex: Int, shouldNotify: Boolean = true) {
        // Every element targets the same listIndex, so only the last one remains, and each write
        // sends its own change notification when shouldNotify is true.
        items.forEach {
            modifyItem(it, listIndex, shouldNotify)
        }
    }

    /**
     * Replace the first item that matches the condition by new representation
     *
     * @param newE Modified element
     * @param shouldNotify Is the rv notified
     * @param condition select the row
     */
    fun modifyItem(newE: T, shouldNotify: Boolean = true, condition: (T) -> Boolean) {
        list.firstOrNull(condition)?.let {
            val index = list.indexOf(it)
            list[index] = newE

            if (shouldNotify) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * List version of previous function
     *
     * @param items New elements list
     * @param shouldNotify Is the rv notified
     * @param condition select the rows
     */
    fun modifyItem(items: List<T>, shouldNotify: Boolean = true, condition: (T) -> Boolean) {
        // Each new item replaces the first row matching condition at that moment; if a replacement
        // still matches, the next item overwrites that same row.
        items.forEach {
            modifyItem(it, shouldNotify, condition)
        }
    }
}
