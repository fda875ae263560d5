/*
 * Contract for clickable headers, defaulting to the toolbar logo.
 */
package fr.torrolix.catp.di.initializers

import android.support.annotation.IdRes
import fr.torrolix.tarn.R

interface IActivityHeaderClickable {
    @get:IdRes
    val headerId get() = R.id.toolbar_logo

    fun onHeaderClick()
}
