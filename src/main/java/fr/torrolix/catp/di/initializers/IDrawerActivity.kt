/*
 * Callbacks the drawer invokes: plain menu entries call the no-argument methods, while ticket
 * group rows pass the hosting activity.
 */
package fr.torrolix.catp.di.initializers

import android.app.Activity

interface IDrawerActivity {
    fun onItemInfoTraffic()
    fun onItemItinerary()
    fun onItemPlan()
    fun onItemSchedule()
    fun onItemYeloMobile()
    fun onItemFavorite()
    fun onItemTransportDemand()
    fun onItemPrice()
    fun onItemSelfService()
    fun onItemContact()
    fun onItemTicketHome(activity: Activity)
    fun onItemTicketProfil(activity: Activity)
    fun onItemTicketLastBuy(activity: Activity)
    fun onItemTicketSetting(activity: Activity)
}
