/*
 * Dagger component built from RepositoryModule that injects HomeTranslator and
 * ValidTicketTranslator, while Injectable lets a class receive the component and inject itself.
 */
package fr.torrolix.grandlac.di

import dagger.Component

import fr.torrolix.grandlac.mvp.home.mvvm.HomeTranslator
import fr.torrolix.grandlac.ui.validticket.ValidTicketTranslator

@Component(
        modules = [
            (RepositoryModule::class)
        ]
)
interface RepositoryComponent {

    fun inject(homeTranslator: HomeTranslator)

    fun inject(validTicketTranslator: ValidTicketTranslator)


    interface Injectable {
        fun inject(component: RepositoryComponent)
    }
}
