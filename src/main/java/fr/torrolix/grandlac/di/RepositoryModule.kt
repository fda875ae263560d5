/*
 * Dagger module listed by the repository component, declaring no provided bindings.
 */
package fr.torrolix.grandlac.di

import dagger.Module

@Module
object RepositoryModule {
}
