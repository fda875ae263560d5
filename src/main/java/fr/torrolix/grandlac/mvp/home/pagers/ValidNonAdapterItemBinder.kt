/*
 * A row-binding function with an empty body, so any row bound through it keeps exactly what its
 * layout defined.
 */
package fr.torrolix.grandlac.mvp.home.pagers

import com.prilara.github.kotlinutilsrecyclerview.InnerHolder

import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

// Leaves the item as inflated
internal object ValidNonAdapterItemBinder: (InnerHolder, TorrolixTicket, Int) -> Unit {
    override fun invoke(holder: InnerHolder, ticket: TorrolixTicket, position: Int) {
    }
}
