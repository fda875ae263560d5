/*
 * Fills nine repository fields of a MapTranslator after the object already exists, following
 * Dagger's MembersInjector contract. The constructor, or the static create factory that forwards
 * to it, keeps one javax.inject Provider per field. Each injectMembers call asks every provider
 * for a value and hands it to a matching static setter, one field per setter, in a fixed order.
 * The static setters can also be called on their own with a value already in hand, bypassing the
 * providers. Only the providers are kept between calls, so one injector can fill any number of
 * MapTranslator objects.
 */
package fr.torrolix.catp.ui.map;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.AddressFavoriteRepository;
import fr.torrolix.catp.repo.HERERepository;
import fr.torrolix.catp.repo.ItineraryRepository;
import fr.torrolix.catp.repo.LineSectionsRepository;
import fr.torrolix.catp.repo.LocationRepository;
import fr.torrolix.catp.repo.PoiRepository;
import fr.torrolix.catp.repo.RealTimeRepository;
import fr.torrolix.catp.repo.StationsRepository;
import fr.torrolix.catp.repo.ThemeRepository;

import javax.inject.Provider;

public final class MapTranslator_MembersInjector implements MembersInjector<MapTranslator> {
  /**
   * Providers are kept rather than values, so every injectMembers call asks again; whether that
   * returns the same object or a new one depends on how each provider is bound elsewhere.
   */
  private final Provider<PoiRepository> poiRepositoryProvider;

  private final Provider<StationsRepository> stationsRepositoryProvider;

  private final Provider<LineSectionsRepository> lineSectionsRepositoryProvider;

  private final Provider<RealTimeRepository> realTimeRepositoryProvider;

  private final Provider<ItineraryRepository> itineraryRepositoryProvider;

  private final Provider<AddressFavoriteRepository> favoriteRepositoryProvider;

  private final Provider<HERERepository> hERERepositoryProvider;

  private final Provider<LocationRepository> locationRepoProvider;

  private final Provider<ThemeRepository> themRepositoryProvider;

  /**
   * Stores the nine providers as given, with no null check; a null provider only fails later, with
   * a NullPointerException when injectMembers calls get() on it.
   */
  public MapTranslator_MembersInjector(Provider<PoiRepository> poiRepositoryProvider,
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<LineSectionsRepository> lineSectionsRepositoryProvider,
      Provider<RealTimeRepository> realTimeRepositoryProvider,
      Provider<ItineraryRepository> itineraryRepositoryProvider,
      Provider<AddressFavoriteRepository> favoriteRepositoryProvider,
      Provider<HERERepository> hERERepositoryProvider,
      Provider<LocationRepository> locationRepoProvider,
      Provider<ThemeRepository> themRepositoryProvider) {
    this.poiRepositoryProvider = poiRepositoryProvider;
    this.stationsRepositoryProvider = stationsRepositoryProvider;
    this.lineSectionsRepositoryProvider = lineSectionsRepositoryProvider;
    this.realTimeRepositoryProvider = realTimeRepositoryProvider;
    this.itineraryRepositoryProvider = itineraryRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.hERERepositoryProvider = hERERepositoryProvider;
    this.locationRepoProvider = locationRepoProvider;
    this.themRepositoryProvider = themRepositoryProvider;
  }

  /**
   * Only forwards its arguments in the same order to the constructor and returns the result typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<MapTranslator> create(
      Provider<PoiRepository> poiRepositoryProvider,
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<LineSectionsRepository> lineSectionsRepositoryProvider,
      Provider<RealTimeRepository> realTimeRepositoryProvider,
      Provider<ItineraryRepository> itineraryRepositoryProvider,
      Provider<AddressFavoriteRepository> favoriteRepositoryProvider,
      Provider<HERERepository> hERERepositoryProvider,
      Provider<LocationRepository> locationRepoProvider,
      Provider<ThemeRepository> themRepositoryProvider) {
    return new MapTranslator_MembersInjector(poiRepositoryProvider, stationsRepositoryProvider, lineSectionsRepositoryProvider, realTimeRepositoryProvider, itineraryRepositoryProvider, favoriteRepositoryProvider, hERERepositoryProvider, locationRepoProvider, themRepositoryProvider);
  }

  /**
   * Each get() runs before its setter, and the setters run in field declaration order. If
   * realTimeRepositoryProvider, the fourth, throws, the first three fields are already written and
   * the last five keep their previous values. A null instance still triggers
   * poiRepositoryProvider.get() and then fails with a NullPointerException on the first field
   * write.
   */
  @Override
  public void injectMembers(MapTranslator instance) {
    injectPoiRepository(instance, poiRepositoryProvider.get());
    injectStationsRepository(instance, stationsRepositoryProvider.get());
    injectLineSectionsRepository(instance, lineSectionsRepositoryProvider.get());
    injectRealTimeRepository(instance, realTimeRepositoryProvider.get());
    injectItineraryRepository(instance, itineraryRepositoryProvider.get());
    injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
    injectHERERepository(instance, hERERepositoryProvider.get());
    injectLocationRepo(instance, locationRepoProvider.get());
    injectThemRepository(instance, themRepositoryProvider.get());
  }

  /**
   * A plain field write with no check: null is stored as null, and a second call overwrites the
   * first value. The poiRepository field on MapTranslator must stay non-private for this
   * package-level write to compile, and the same holds for every field set below.
   */
  public static void injectPoiRepository(MapTranslator instance, PoiRepository poiRepository) {
    instance.poiRepository = poiRepository;
  }

  public static void injectStationsRepository(MapTranslator instance,
      StationsRepository stationsRepository) {
    instance.stationsRepository = stationsRepository;
  }

  public static void injectLineSectionsRepository(MapTranslator instance,
      LineSectionsRepository lineSectionsRepository) {
    instance.lineSectionsRepository = lineSectionsRepository;
  }

  public static void injectRealTimeRepository(MapTranslator instance,
      RealTimeRepository realTimeRepository) {
    instance.realTimeRepository = realTimeRepository;
  }

  public static void injectItineraryRepository(MapTranslator instance,
      ItineraryRepository itineraryRepository) {
    instance.itineraryRepository = itineraryRepository;
  }

  public static void injectFavoriteRepository(MapTranslator instance,
      AddressFavoriteRepository favoriteRepository) {
    instance.favoriteRepository = favoriteRepository;
  }

  /**
   * The parameter hereRepository goes into the field named HERERepository, whose spelling differs
   * from both the parameter and this method, so renaming that field means changing this line.
   */
  public static void injectHERERepository(MapTranslator instance, HERERepository hereRepository) {
    instance.HERERepository = hereRepository;
  }

  /**
   * The field is named locationRepo, shorter than the locationRepoProvider name used on this side.
   */
  public static void injectLocationRepo(MapTranslator instance, LocationRepository locationRepo) {
    instance.locationRepo = locationRepo;
  }

  /**
   * The target field is spelled themRepository; this method and its provider carry the same
   * spelling, so they must change together.
   */
  public static void injectThemRepository(MapTranslator instance, ThemeRepository themRepository) {
    instance.themRepository = themRepository;
  }
}
