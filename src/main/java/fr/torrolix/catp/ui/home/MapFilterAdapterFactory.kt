/*
 * Builds a MapFiltersAdapter whose toggle callback reaches back to the activity through this
 * factory.
 */
package fr.torrolix.catp.ui.home

import fr.torrolix.catp.adapter.MapFiltersAdapter

internal class MapFilterAdapterFactory(val activity: HomeActivity) : () -> MapFiltersAdapter {
    override fun invoke(): MapFiltersAdapter {
        return MapFiltersAdapter(activity, MapFilterToggleAction(this))
    }
}
