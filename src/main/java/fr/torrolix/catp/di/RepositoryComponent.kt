/*
 * Dagger generates the component class from this interface and RepositoryModule, and calling one
 * inject overload fills that translator's @Inject members with repositories from the module's
 * provider methods. Injectable lets an object take the built component as a parameter and call the
 * overload matching its own type.
 */
package fr.torrolix.catp.di

import dagger.Component
import fr.torrolix.catp.ui.cgv.CGVTranslator
import fr.torrolix.catp.ui.contact.ContactTranslator
import fr.torrolix.catp.ui.map.MapTranslator
import fr.torrolix.catp.ui.plan.PlanTranslator
import fr.torrolix.catp.ui.prices.PricesTranslator
import fr.torrolix.catp.ui.schedules.SchedulesTranslator
import fr.torrolix.catp.ui.search.SearchScreenTranslator
import fr.torrolix.catp.ui.splash.SplashTranslator
import fr.torrolix.catp.ui.ticket.TicketTranslator
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosTranslator

/**
 * A simple Dagger component.
 * This injects the repositories into the screen translators.
 */
@Component(modules = [(RepositoryModule::class)])
interface RepositoryComponent {
    /**
     * Overloads resolve on the argument's compile-time type, so each new translator type needs its
     * own overload here.
     */
    fun inject(searchScreenTranslator: SearchScreenTranslator)
    fun inject(trafficInfosTranslator: TrafficInfosTranslator)
    fun inject(horairesTranslator: SchedulesTranslator)
    fun inject(mapTranslator: MapTranslator)
    fun inject(ticketTranslator: TicketTranslator)
    fun inject(splashTranslator: SplashTranslator)
    fun inject(contactTranslator: ContactTranslator)
    fun inject(planTranslator: PlanTranslator)
    fun inject(cgvTranslator: CGVTranslator)
    fun inject(pricesTranslator: PricesTranslator)

    interface Injectable {
        fun inject(component : RepositoryComponent)
    }
}
