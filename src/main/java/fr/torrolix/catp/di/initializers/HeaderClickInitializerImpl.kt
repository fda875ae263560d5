/*
 * Attaches the header view's click to the given callback object.
 */
package fr.torrolix.catp.di.initializers

import android.app.Activity
import android.view.View

fun Activity.setupHeader(headerClickable: IActivityHeaderClickable) {
    findViewById<View>(headerClickable.headerId).setOnClickListener { headerClickable.onHeaderClick() }
}
