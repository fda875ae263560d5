/*
 * Sets the single pricesRepository field of a PricesTranslator from a Provider kept since
 * construction; injectMembers calls get() once per target object and passes the result to a static
 * setter that can also be used directly.
 */
package fr.torrolix.catp.ui.prices;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.PricesRepository;

import javax.inject.Provider;

public final class PricesTranslator_MembersInjector implements MembersInjector<PricesTranslator> {
  private final Provider<PricesRepository> pricesRepositoryProvider;

  public PricesTranslator_MembersInjector(Provider<PricesRepository> pricesRepositoryProvider) {
    this.pricesRepositoryProvider = pricesRepositoryProvider;
  }

  public static MembersInjector<PricesTranslator> create(
      Provider<PricesRepository> pricesRepositoryProvider) {
    return new PricesTranslator_MembersInjector(pricesRepositoryProvider);
  }

  @Override
  public void injectMembers(PricesTranslator instance) {
    injectPricesRepository(instance, pricesRepositoryProvider.get());
  }

  /**
   * Writes the value with no check; the field must be non-private.
   */
  public static void injectPricesRepository(PricesTranslator instance,
      PricesRepository pricesRepository) {
    instance.pricesRepository = pricesRepository;
  }
}
