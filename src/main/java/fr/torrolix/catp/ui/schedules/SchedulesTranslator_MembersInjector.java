/*
 * Fills six repository fields of a SchedulesTranslator after the object exists, following Dagger's
 * MembersInjector contract. The constructor, or the static create factory that forwards to it,
 * keeps one javax.inject Provider per field. Each injectMembers call asks every provider for a
 * value and passes it to a matching static setter, one field per setter, in declaration order. The
 * setters can also be called directly with a value already in hand, and the injector keeps no
 * state but the providers, so it can fill many objects.
 */
package fr.torrolix.catp.ui.schedules;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.BoardingIdRepository;
import fr.torrolix.catp.repo.LinesRepository;
import fr.torrolix.catp.repo.RealTimeRepository;
import fr.torrolix.catp.repo.ScheduleRepository;
import fr.torrolix.catp.repo.StationsRepository;
import fr.torrolix.catp.repo.TrafficInfosRepository;

import javax.inject.Provider;

public final class SchedulesTranslator_MembersInjector implements MembersInjector<SchedulesTranslator> {
  private final Provider<StationsRepository> stationsRepositoryProvider;

  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<RealTimeRepository> realTimeRepositoryProvider;

  private final Provider<BoardingIdRepository> boardingIdRepositoryProvider;

  private final Provider<ScheduleRepository> scheduleRepositoryProvider;

  private final Provider<TrafficInfosRepository> trafficInfosRepositoryProvider;

  /**
   * Stores the providers as given with no null check; a null provider fails only when
   * injectMembers later calls get() on it.
   */
  public SchedulesTranslator_MembersInjector(
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<RealTimeRepository> realTimeRepositoryProvider,
      Provider<BoardingIdRepository> boardingIdRepositoryProvider,
      Provider<ScheduleRepository> scheduleRepositoryProvider,
      Provider<TrafficInfosRepository> trafficInfosRepositoryProvider) {
    this.stationsRepositoryProvider = stationsRepositoryProvider;
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.realTimeRepositoryProvider = realTimeRepositoryProvider;
    this.boardingIdRepositoryProvider = boardingIdRepositoryProvider;
    this.scheduleRepositoryProvider = scheduleRepositoryProvider;
    this.trafficInfosRepositoryProvider = trafficInfosRepositoryProvider;
  }

  /**
   * Only forwards its six arguments, in order, to the constructor; every parameter type differs,
   * so a swapped argument does not compile.
   */
  public static MembersInjector<SchedulesTranslator> create(
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<RealTimeRepository> realTimeRepositoryProvider,
      Provider<BoardingIdRepository> boardingIdRepositoryProvider,
      Provider<ScheduleRepository> scheduleRepositoryProvider,
      Provider<TrafficInfosRepository> trafficInfosRepositoryProvider) {
    return new SchedulesTranslator_MembersInjector(stationsRepositoryProvider, linesRepositoryProvider, realTimeRepositoryProvider, boardingIdRepositoryProvider, scheduleRepositoryProvider, trafficInfosRepositoryProvider);
  }

  /**
   * Providers are asked one at a time, each get() just before its setter. If
   * boardingIdRepositoryProvider, the fourth, throws, stations, lines and real-time fields are
   * already set while the schedule and traffic-info fields keep their old values. With a null
   * instance the first get() still runs and the first field write then throws a
   * NullPointerException.
   */
  @Override
  public void injectMembers(SchedulesTranslator instance) {
    injectStationsRepository(instance, stationsRepositoryProvider.get());
    injectLinesRepository(instance, linesRepositoryProvider.get());
    injectRealTimeRepository(instance, realTimeRepositoryProvider.get());
    injectBoardingIdRepository(instance, boardingIdRepositoryProvider.get());
    injectScheduleRepository(instance, scheduleRepositoryProvider.get());
    injectTrafficInfosRepository(instance, trafficInfosRepositoryProvider.get());
  }

  /**
   * A plain field write with no check: null is stored as given and a later call replaces the
   * earlier value. The field must be non-private in SchedulesTranslator, as must every field set
   * below.
   */
  public static void injectStationsRepository(SchedulesTranslator instance,
      StationsRepository stationsRepository) {
    instance.stationsRepository = stationsRepository;
  }

  public static void injectLinesRepository(SchedulesTranslator instance,
      LinesRepository linesRepository) {
    instance.linesRepository = linesRepository;
  }

  public static void injectRealTimeRepository(SchedulesTranslator instance,
      RealTimeRepository realTimeRepository) {
    instance.realTimeRepository = realTimeRepository;
  }

  /**
   * Writes the field boardingIdRepository exactly as passed.
   */
  public static void injectBoardingIdRepository(SchedulesTranslator instance,
      BoardingIdRepository boardingIdRepository) {
    instance.boardingIdRepository = boardingIdRepository;
  }

  public static void injectScheduleRepository(SchedulesTranslator instance,
      ScheduleRepository scheduleRepository) {
    instance.scheduleRepository = scheduleRepository;
  }

  /**
   * Last in the injectMembers order, so it runs only after the other five setters have succeeded.
   */
  public static void injectTrafficInfosRepository(SchedulesTranslator instance,
      TrafficInfosRepository trafficInfosRepository) {
    instance.trafficInfosRepository = trafficInfosRepository;
  }
}
