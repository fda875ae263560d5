/*
 * Binds an expired ticket to one row of a list. It shows the title, then the end date and time in
 * the ticket's own zone, and gives the refresh button and the whole row listeners that hold this
 * binding.
 */
package fr.torrolix.grandlac.mvp.home.pagers

import android.support.v7.widget.AppCompatImageButton
import android.widget.TextView

import com.prilara.github.kotlinutilsrecyclerview.InnerHolder

import fr.torrolix.grandlac.R
import fr.torrolix.grandlac.utils.getDate
import fr.torrolix.grandlac.utils.getDateText
import fr.torrolix.grandlac.utils.getTimeText
import fr.torrolix.grandlac.utils.getZone
import fr.torrolix.ticketvirtuelle.library.models.validticketresponse.TorrolixTicket

internal class ExpiredTicketBinding(val fragment: ExpireFragment) : (InnerHolder, TorrolixTicket, Int) -> Unit {

    override fun invoke(holder: InnerHolder, model: TorrolixTicket, position: Int) {

        holder.containerView
            .findViewById<TextView>(R.id.tv_ticket_name).text = model.mTitleOfTicket

        val zone = model.getZone()
        // Falls back to the generic end date when the ticket end date is missing or cannot be parsed
        val date = model.ticketInfo?.ticketEndDate?.getDate(zone) ?: model.ticketInfo?.endDate?.getDate(zone)

        // When neither end date yields a date, both the date and the time views get null text.
        holder.containerView.findViewById<TextView>(R.id.tv_date).text = date?.getDateText(zone)
        holder.containerView.findViewById<TextView>(R.id.tv_time).text = date?.getTimeText(zone)

        holder.containerView.findViewById<AppCompatImageButton>(R.id.btn_refresh).setOnClickListener(ExpireRefreshListener(this))
        // A new listener is built on every bind, so a recycled row never keeps the click target of
        // an earlier model.
        holder.itemView.setOnClickListener(ExpireTicketClickListener(this, model))
    }
}
