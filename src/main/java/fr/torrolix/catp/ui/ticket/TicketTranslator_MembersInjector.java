/*
 * Implements Dagger's MembersInjector for TicketTranslator. Each injectMembers call takes one
 * StationsRepository and one HERERepository from their providers, stations first, and writes them
 * into the translator's fields through the two static inject methods.
 */
package fr.torrolix.catp.ui.ticket;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.HERERepository;
import fr.torrolix.catp.repo.StationsRepository;

import javax.inject.Provider;

public final class TicketTranslator_MembersInjector implements MembersInjector<TicketTranslator> {
  private final Provider<StationsRepository> stationsRepositoryProvider;

  private final Provider<HERERepository> hERERepositoryProvider;

  public TicketTranslator_MembersInjector(
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<HERERepository> hERERepositoryProvider) {
    this.stationsRepositoryProvider = stationsRepositoryProvider;
    this.hERERepositoryProvider = hERERepositoryProvider;
  }

  public static MembersInjector<TicketTranslator> create(
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<HERERepository> hERERepositoryProvider) {
    return new TicketTranslator_MembersInjector(stationsRepositoryProvider, hERERepositoryProvider);
  }

  @Override
  public void injectMembers(TicketTranslator instance) {
    // Each get runs once per injection, so whether two translators share a repository is up to
    // each provider's scope.
    injectStationsRepository(instance, stationsRepositoryProvider.get());
    injectHERERepository(instance, hERERepositoryProvider.get());
  }

  public static void injectStationsRepository(TicketTranslator instance, StationsRepository stationsRepository) {
    instance.stationsRepository = stationsRepository;
  }

  /**
   * The parameter has the same name as the field, so the field is reached through instance.
   */
  public static void injectHERERepository(TicketTranslator instance, HERERepository HERERepository) {
    instance.HERERepository = HERERepository;
  }
}
