/*
 * On click, marks in shared preferences that the first start is over, stores the accepted CGU's
 * update_at value, then dismisses the dialog.
 */
package fr.torrolix.catp.ui.home

import android.support.v7.app.AlertDialog
import android.view.View
import fr.torrolix.catp.ScoopApplication
import fr.torrolix.catp.repo.model.CGU

internal class CguAcceptClickListener(private val cgu: CGU, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        ScoopApplication.sharePreference.edit().apply {
            putBoolean("fr.torrolix.scoop.first_start", false)
            putLong("fr.torrolix.scoop.cgu_code", cgu.update_at)
            // Editor.apply() writes in the background, so the dialog is dismissed without waiting
            // for the write to finish.
            apply()
        }
        dialog.dismiss()
    }
}
