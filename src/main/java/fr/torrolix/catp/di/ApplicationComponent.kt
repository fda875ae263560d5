/*
 * Singleton Dagger component built from ApplicationModule; its one method fills ScoopApplication's
 * injected members.
 */
package fr.torrolix.catp.di

import dagger.Component
import fr.torrolix.catp.ScoopApplication
import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {

    fun inject(application: ScoopApplication)
}
