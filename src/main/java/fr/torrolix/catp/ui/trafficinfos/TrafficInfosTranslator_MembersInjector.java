/*
 * Implements Dagger's MembersInjector for TrafficInfosTranslator. The two providers are fixed at
 * construction. Each injectMembers call takes one LinesRepository and one TrafficInfosRepository
 * from them, lines first, and stores them through the static inject methods. Those methods set one
 * field each and also serve callers that already hold the repositories.
 */
package fr.torrolix.catp.ui.trafficinfos;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.LinesRepository;
import fr.torrolix.catp.repo.TrafficInfosRepository;

import javax.inject.Provider;

public final class TrafficInfosTranslator_MembersInjector implements MembersInjector<TrafficInfosTranslator> {
  private final Provider<LinesRepository> linesRepositoryProvider;

  private final Provider<TrafficInfosRepository> trafficInfosRepositoryProvider;

  public TrafficInfosTranslator_MembersInjector(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<TrafficInfosRepository> trafficInfosRepositoryProvider) {
    this.linesRepositoryProvider = linesRepositoryProvider;
    this.trafficInfosRepositoryProvider = trafficInfosRepositoryProvider;
  }

  public static MembersInjector<TrafficInfosTranslator> create(
      Provider<LinesRepository> linesRepositoryProvider,
      Provider<TrafficInfosRepository> trafficInfosRepositoryProvider) {
    return new TrafficInfosTranslator_MembersInjector(linesRepositoryProvider, trafficInfosRepositoryProvider);
  }

  @Override
  public void injectMembers(TrafficInfosTranslator instance) {
    // If the lines provider throws, the traffic infos field is left untouched.
    injectLinesRepository(instance, linesRepositoryProvider.get());
    injectTrafficInfosRepository(instance, trafficInfosRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible in this package.
   */
  public static void injectLinesRepository(TrafficInfosTranslator instance, LinesRepository linesRepository) {
    instance.linesRepository = linesRepository;
  }

  public static void injectTrafficInfosRepository(TrafficInfosTranslator instance, TrafficInfosRepository trafficInfosRepository) {
    instance.trafficInfosRepository = trafficInfosRepository;
  }
}
