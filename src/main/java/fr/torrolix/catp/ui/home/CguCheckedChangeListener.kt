/*
 * Keeps the tv_ok button inside content enabled only while the checkbox is checked, updating it on
 * every change.
 */
package fr.torrolix.catp.ui.home

import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import fr.torrolix.catp.R

internal class CguCheckedChangeListener(private val content: View) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // The button is looked up again on each change, so content must hold a Button with id
        // tv_ok.
        content.findViewById<Button>(R.id.tv_ok).isEnabled = checked
    }
}
