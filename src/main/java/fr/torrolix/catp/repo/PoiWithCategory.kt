/*
 * Pairs a Poi with its PoiCategory, as returned by the details lookup in PoiRepository.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.Poi
import fr.torrolix.catp.repo.model.PoiCategory

data class PoiWithCategory(val poi: Poi, val poiCategory: PoiCategory)
