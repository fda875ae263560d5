package fr.torrolix.catp.ui.ticket

import fr.torrolix.tarn.R

/**
 * Unknown or unlisted keys fall back to the tickets home drawer entry.
 */
fun String.convertDrawerItem() = when {
    this == "fr.torrolix.catp.last_buy"   -> R.id.navigation_drawer_tickets_last_purchases
    this == "fr.torrolix.catp_profil"     -> R.id.navigation_drawer_tickets_profil
    this == "fr.torrolix.catp.my_tickets" -> R.id.navigation_drawer_tickets_home
    this == "fr.torrolix.catp.setting"    -> R.id.navigation_drawer_tickets_settings
    else                                -> R.id.navigation_drawer_tickets_home
}
