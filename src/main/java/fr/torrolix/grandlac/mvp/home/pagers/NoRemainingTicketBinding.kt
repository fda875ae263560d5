/*
 * Binds nothing: the holder, model and position are ignored, so the row's views stay as they are.
 */
package fr.torrolix.grandlac.mvp.home.pagers

import com.prilara.github.kotlinutilsrecyclerview.InnerHolder

import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

internal object NoRemainingTicketBinding : (InnerHolder, TorrolixTicket, Int) -> Unit {

    override fun invoke(holder: InnerHolder, model: TorrolixTicket, position: Int) {

    }
}
