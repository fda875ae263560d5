/*
 * Sets the single plansRepository field of a PlanTranslator from a Provider kept since
 * construction; injectMembers calls get() once per target object and passes the result to a static
 * setter that can also be used directly.
 */
package fr.torrolix.catp.ui.plan;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.PlansRepository;

import javax.inject.Provider;

public final class PlanTranslator_MembersInjector implements MembersInjector<PlanTranslator> {
  private final Provider<PlansRepository> plansRepositoryProvider;

  public PlanTranslator_MembersInjector(Provider<PlansRepository> plansRepositoryProvider) {
    this.plansRepositoryProvider = plansRepositoryProvider;
  }

  public static MembersInjector<PlanTranslator> create(
      Provider<PlansRepository> plansRepositoryProvider) {
    return new PlanTranslator_MembersInjector(plansRepositoryProvider);
  }

  @Override
  public void injectMembers(PlanTranslator instance) {
    injectPlansRepository(instance, plansRepositoryProvider.get());
  }

  /**
   * Writes the value with no check, so null is stored as given.
   */
  public static void injectPlansRepository(PlanTranslator instance,
      PlansRepository plansRepository) {
    instance.plansRepository = plansRepository;
  }
}
