/*
 * Binds each repository interface to the implementation the app uses, and RepositoryComponent
 * reads these bindings when it injects translators. Dagger matches a provider to a request by its
 * return type alone, so the method names play no part in resolution. Neither the providers nor the
 * component carry a scope annotation, so Dagger calls the provider again for every injection
 * point. Whether instances are shared then depends only on what each method returns.
 */
package fr.torrolix.catp.di

import dagger.Module
import dagger.Provides
import fr.torrolix.catp.repo.AddressFavoriteRepository
import fr.torrolix.catp.repo.AddressHistoryRepository
import fr.torrolix.catp.repo.BoardingIdRepository
import fr.torrolix.catp.repo.ContactRepository
import fr.torrolix.catp.repo.HERERepository
import fr.torrolix.catp.repo.ItineraryRepository
import fr.torrolix.catp.repo.LineSectionsRepository
import fr.torrolix.catp.repo.LinesRepository
import fr.torrolix.catp.repo.LocationRepository
import fr.torrolix.catp.repo.NewsRepository
import fr.torrolix.catp.repo.PlansRepository
import fr.torrolix.catp.repo.PoiRepository
import fr.torrolix.catp.repo.PricesRepository
import fr.torrolix.catp.repo.RealTimeRepository
import fr.torrolix.catp.repo.ScheduleRepository
import fr.torrolix.catp.repo.StationsRepository
import fr.torrolix.catp.repo.ThemeRepository
import fr.torrolix.catp.repo.TrafficInfosRepository
import fr.torrolix.catp.repo.impl.AddressFavoriteRepositoryImpl
import fr.torrolix.catp.repo.impl.AddressHistoryRepositoryImpl
import fr.torrolix.catp.repo.impl.BoardingIdRepositoryImpl
import fr.torrolix.catp.repo.impl.ContactRepositoryImpl
import fr.torrolix.catp.repo.impl.HERERepositoryImpl
import fr.torrolix.catp.repo.impl.ItineraryRepositoryImpl
import fr.torrolix.catp.repo.impl.LineSectionsRepositoryImpl
import fr.torrolix.catp.repo.impl.LinesRepositoryImpl
import fr.torrolix.catp.repo.impl.LocationRepositoryImpl
import fr.torrolix.catp.repo.impl.NewsRepositoryImpl
import fr.torrolix.catp.repo.impl.PlansRepositoryImpl
import fr.torrolix.catp.repo.impl.PoiRepositoryImpl
import fr.torrolix.catp.repo.impl.PricesRepositoryImpl
import fr.torrolix.catp.repo.impl.RealTimeRepositoryImpl
import fr.torrolix.catp.repo.impl.ScheduleRepositoryImpl
import fr.torrolix.catp.repo.impl.StationsRepositoryImpl
import fr.torrolix.catp.repo.impl.ThemeRepositoryImpl
import fr.torrolix.catp.repo.impl.TrafficInfosRepositoryImpl

@Module
object RepositoryModule {
    /**
     * PoiRepositoryImpl is referenced without a call, so this returns a Kotlin object, and every
     * translator shares that one instance and whatever state it holds.
     */
    @Provides
    fun providePoiRepository(): PoiRepository = PoiRepositoryImpl

    @Provides
    fun provideLinesRepository(): LinesRepository = LinesRepositoryImpl

    @Provides
    fun provideStationsRepository(): StationsRepository = StationsRepositoryImpl

    @Provides
    fun provideLineSectionsRepository(): LineSectionsRepository = LineSectionsRepositoryImpl

    /**
     * Unlike most bindings here, this one constructs a new LocationRepositoryImpl, so each
     * injection gets a separate instance with its own state.
     */
    @Provides
    fun provideLocationRepository(): LocationRepository = LocationRepositoryImpl()

    @Provides
    fun provideRealTimeRepository(): RealTimeRepository = RealTimeRepositoryImpl

    @Provides
    fun provideItineraryRepository(): ItineraryRepository = ItineraryRepositoryImpl

    @Provides
    fun provideNewsRepository(): NewsRepository = NewsRepositoryImpl

    @Provides
    fun provideHERERepository(): HERERepository = HERERepositoryImpl

    @Provides
    fun providePricesRepository(): PricesRepository = PricesRepositoryImpl

    @Provides
    fun providesPlansRepository(): PlansRepository = PlansRepositoryImpl

    @Provides
    fun provideContactRepository(): ContactRepository = ContactRepositoryImpl

    /**
     * The name lacks the provide prefix, which Dagger ignores; only one provider per return type
     * may exist, or the component fails to compile.
     */
    @Provides
    fun historyRepository(): AddressHistoryRepository = AddressHistoryRepositoryImpl

    @Provides
    fun favoriteRepository(): AddressFavoriteRepository = AddressFavoriteRepositoryImpl

    @Provides
    fun provideBoardindIdsRepository(): BoardingIdRepository = BoardingIdRepositoryImpl

    @Provides
    fun provideScheduleRepository(): ScheduleRepository = ScheduleRepositoryImpl

    /**
     * Also builds a new instance per injection, like the location binding above.
     */
    @Provides
    fun provideTrafficInfosRepository(): TrafficInfosRepository = TrafficInfosRepositoryImpl()

    @Provides
    fun provideThemeRepository(): ThemeRepository = ThemeRepositoryImpl

}
