/*
 * Binds a purchased product to a row of the remaining tickets list. It shows the name and the
 * owned quantity, loads the logo with Glide scoped to the fragment, and gives the validate button
 * a listener that holds this binding and the product.
 */
package fr.torrolix.grandlac.mvp.home.pagers

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.prilara.github.kotlinutilsrecyclerview.InnerHolder

import fr.torrolix.grandlac.R
import fr.torrolix.ticketvirtuelle.library.models.shopresponse.ProductMyTickets

internal class RemainingTicketBinding(val fragment: RemainFragment) : (InnerHolder, ProductMyTickets, Int) -> Unit {

    override fun invoke(holder: InnerHolder, model: ProductMyTickets, position: Int) {

        holder.containerView
            .findViewById<TextView>(R.id.tv_ticket_name).text = model.productName
        val quantity = model.myTickets.userQuantity
        // The quantity is shown through toInt, so any fraction is dropped before display.
        holder.containerView.findViewById<TextView>(R.id.tv_ticket_quantity).text = quantity.toInt().toString()

        // Only a quantity above 1 takes the plural label, so both 1 and 0 use the singular text.
        if (quantity > 1) {
            holder.containerView.findViewById<TextView>(R.id.label_quantity_ticket).setText(R.string.all_tickets_label_travels_many_base)
        } else {
            holder.containerView.findViewById<TextView>(R.id.label_quantity_ticket).setText(R.string.all_tickets_label_travels_base)
        }

        // Glide.with(fragment) ties the image request to the fragment's lifecycle.
        Glide.with(fragment).load(model.productImageURL).fitCenter().into(holder.containerView.findViewById<ImageView>(R.id.im_ticket_logo))

        holder.containerView.findViewById<ImageView>(R.id.btn_valid_ticket).setOnClickListener(RemainValidTicketListener(this, model))
    }
}
