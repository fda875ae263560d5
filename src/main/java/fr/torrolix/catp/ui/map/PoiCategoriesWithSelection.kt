package fr.torrolix.catp.ui.map

import fr.torrolix.catp.repo.model.PoiCategory

data class PoiCategoriesWithSelection(
    val poiCategory: PoiCategory,
    val selected: FilterState
) {
    // Equality and hash depend only on the category, not on the selection state
    override fun equals(other: Any?): Boolean {
        // Null and any other type are never equal.
        return when (other) {
            is PoiCategoriesWithSelection -> other.poiCategory == this.poiCategory
            else -> false
        }
    }

    /**
     * Matches equals, so hashed collections keep one entry per category.
     */
    override fun hashCode(): Int {
        return this.poiCategory.hashCode()
    }
}
