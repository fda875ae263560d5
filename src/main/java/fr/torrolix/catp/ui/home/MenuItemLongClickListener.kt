/*
 * A long press starts sendTechnicalEmail and adds its Disposable to the activity's disposables;
 * returning true consumes the event, so no plain click follows.
 */
package fr.torrolix.catp.ui.home

import android.view.View
import fr.torrolix.catp.di.initializers.sendTechnicalEmail
import io.reactivex.rxkotlin.addTo

internal class MenuItemLongClickListener( val owner: MenuItemLongClickBinder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        sendTechnicalEmail(owner.activity).addTo(owner.activity.disposables)
        return true
    }
}
