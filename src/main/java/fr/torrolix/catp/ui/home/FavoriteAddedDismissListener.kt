/*
 * Dialog button listener that only closes the dialog, whichever button index was pressed.
 */
package fr.torrolix.catp.ui.home

import android.content.DialogInterface

internal object FavoriteAddedDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
