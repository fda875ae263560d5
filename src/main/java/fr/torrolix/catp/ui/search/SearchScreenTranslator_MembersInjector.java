/*
 * Fills five repository fields of a SearchScreenTranslator after the object exists, following
 * Dagger's MembersInjector contract. The constructor, or the static create factory that forwards
 * to it, keeps one javax.inject Provider per field. Each injectMembers call asks every provider
 * for a value and passes it to a matching static setter, one field per setter, in a fixed order.
 * The setters also work on their own with a value already in hand, and nothing but the providers
 * is kept between calls.
 */
package fr.torrolix.catp.ui.search;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.AddressFavoriteRepository;
import fr.torrolix.catp.repo.AddressHistoryRepository;
import fr.torrolix.catp.repo.HERERepository;
import fr.torrolix.catp.repo.LocationRepository;
import fr.torrolix.catp.repo.StationsRepository;

import javax.inject.Provider;

public final class SearchScreenTranslator_MembersInjector implements MembersInjector<SearchScreenTranslator> {
  private final Provider<StationsRepository> stationsRepositoryProvider;

  private final Provider<AddressHistoryRepository> historyRepositoryProvider;

  private final Provider<AddressFavoriteRepository> favoritesRepositoryProvider;

  private final Provider<HERERepository> hERERepositoryProvider;

  /**
   * This provider supplies a LocationRepository, and its value is stored in the field named
   * locationRepo.
   */
  private final Provider<LocationRepository> locationRepoProvider;

  /**
   * Stores the providers as given with no null check; a null provider only fails once
   * injectMembers calls get() on it.
   */
  public SearchScreenTranslator_MembersInjector(
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<AddressHistoryRepository> historyRepositoryProvider,
      Provider<AddressFavoriteRepository> favoritesRepositoryProvider,
      Provider<HERERepository> hERERepositoryProvider,
      Provider<LocationRepository> locationRepoProvider) {
    this.stationsRepositoryProvider = stationsRepositoryProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.hERERepositoryProvider = hERERepositoryProvider;
    this.locationRepoProvider = locationRepoProvider;
  }

  /**
   * Only forwards its five arguments in order to the constructor and returns the result typed as
   * MembersInjector.
   */
  public static MembersInjector<SearchScreenTranslator> create(
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<AddressHistoryRepository> historyRepositoryProvider,
      Provider<AddressFavoriteRepository> favoritesRepositoryProvider,
      Provider<HERERepository> hERERepositoryProvider,
      Provider<LocationRepository> locationRepoProvider) {
    return new SearchScreenTranslator_MembersInjector(stationsRepositoryProvider, historyRepositoryProvider, favoritesRepositoryProvider, hERERepositoryProvider, locationRepoProvider);
  }

  /**
   * Each get() runs just before its setter, in field order. If favoritesRepositoryProvider, the
   * third, throws, the stations and history fields are already set and the last two keep their old
   * values; a null instance lets the first get() run and then throws a NullPointerException on the
   * first field write.
   */
  @Override
  public void injectMembers(SearchScreenTranslator instance) {
    injectStationsRepository(instance, stationsRepositoryProvider.get());
    injectHistoryRepository(instance, historyRepositoryProvider.get());
    injectFavoritesRepository(instance, favoritesRepositoryProvider.get());
    injectHERERepository(instance, hERERepositoryProvider.get());
    injectLocationRepo(instance, locationRepoProvider.get());
  }

  /**
   * A plain field write with no check, so null is stored and a second call overwrites the first;
   * the field must be non-private.
   */
  public static void injectStationsRepository(SearchScreenTranslator instance,
      StationsRepository stationsRepository) {
    instance.stationsRepository = stationsRepository;
  }

  /**
   * The provider field here is historyRepositoryProvider, and the target field is
   * historyRepository on SearchScreenTranslator.
   */
  public static void injectHistoryRepository(SearchScreenTranslator instance,
      AddressHistoryRepository historyRepository) {
    instance.historyRepository = historyRepository;
  }

  public static void injectFavoritesRepository(SearchScreenTranslator instance,
      AddressFavoriteRepository favoritesRepository) {
    instance.favoritesRepository = favoritesRepository;
  }

  /**
   * The parameter hereRepository goes into the field named HERERepository, whose spelling differs
   * from the parameter, so renaming that field means changing this line.
   */
  public static void injectHERERepository(SearchScreenTranslator instance,
      HERERepository hereRepository) {
    instance.HERERepository = hereRepository;
  }

  /**
   * Stores the value as given, null included. The locationRepo field must stay visible to this package.
   */
  public static void injectLocationRepo(SearchScreenTranslator instance, LocationRepository locationRepo) {
    instance.locationRepo = locationRepo;
  }
}
