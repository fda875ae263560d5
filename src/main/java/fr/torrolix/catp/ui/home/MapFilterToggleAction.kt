/*
 * Turns a filter string into a MapAction.ToggleFilter and hands it to the factory's activity
 * through addAction.
 */
package fr.torrolix.catp.ui.home

import fr.torrolix.catp.ui.map.MapAction

internal class MapFilterToggleAction( val owner: MapFilterAdapterFactory) : (String) -> Unit {
    override fun invoke(it: String) {
        owner.activity.addAction(MapAction.ToggleFilter(it))
    }
}
