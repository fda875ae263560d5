@file:JvmName("SchedulesActivityKt")

package fr.torrolix.catp.ui.schedules

import android.view.View
import android.widget.AdapterView

/**
 * Lets a lambda replace the two-method listener; onNothingSelected does nothing, so a cleared
 * selection gives no callback.
 */
fun AdapterView<*>.setOnItemSelectedListener(onItemSelected: (parent: AdapterView<*>?, view: View?, position: Int, id: Long) -> Unit) {
    this.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

        override fun onNothingSelected(parent: AdapterView<*>?) {}

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            onItemSelected(parent, view, position, id)
        }
    })
}
