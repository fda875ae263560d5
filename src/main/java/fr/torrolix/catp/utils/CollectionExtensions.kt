/*
 * Small helpers for Kotlin collections, where the mutable ones change the list in place and return
 * that same list for chaining.
 */
package fr.torrolix.catp.utils

infix fun <T> Collection<T>.notContains(item: T): Boolean = !contains(item)

inline fun <T> Iterable<T>.doEach(action: (T) -> Unit) = this.apply { forEach(action) }.toList()

/**
 * Only the first equal element is replaced, and an absent item leaves the list unchanged.
 */
fun <T> MutableList<T>.replace(toRemoved: T, toReplace: T) = this.apply {
    if (this notContains toRemoved) return@apply
    set(indexOf(toRemoved), toReplace)
}

/**
 * Returns matching and non-matching items as a pair and keeps their order, so [1,2,3,4] split on
 * even numbers gives ([2,4],[1,3]).
 */
inline fun <T> List<T>.splitToLists(filter: (T) -> Boolean) = mutableListOf<T>().let { containsList ->
    mutableListOf<T>().let { notContainsList ->
        forEach { if (filter(it)) containsList.add(it) else notContainsList.add(it) }
        containsList to notContainsList //result
    }
}

inline fun <T> MutableList<T>.removeWhen(condition: (T) -> Boolean) = this.apply {
    // Removing through the iterator avoids a ConcurrentModificationException while the list is
    // being scanned.
    val each = iterator()
    while (each.hasNext()) if (condition(each.next())) each.remove()
}

inline fun <T> MutableList<T>.removeWhenFirst(condition: (T) -> Boolean) = this.apply {
    var isDone = false
    val each = iterator()
    while (each.hasNext() && !isDone) if (condition(each.next())) {
        each.remove()
        isDone = true //stop after the first removal
    }
}

inline infix fun <T> List<T>.satisfy(condition: (T) -> Boolean) = find(condition) != null
