/*
 * Toggles the toogle_arrow checkbox inside the clicked view, so each click flips its checked
 * state.
 */
package fr.torrolix.catp.ui.home

import android.view.View
import android.widget.CheckBox
import fr.torrolix.tarn.R

internal object ToggleArrowClickAction : (View) -> Unit {
    override fun invoke(it: View) {
        it.findViewById<CheckBox>(R.id.toogle_arrow).toggle()
    }
}
