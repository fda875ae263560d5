package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.PricesRepository;

/**
 * The type Repository module provide prices repository factory.
 */
public final class RepositoryModule_ProvidePricesRepositoryFactory implements Factory<PricesRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide prices repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvidePricesRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public PricesRepository get() {
    // Each get asks the module again, so this factory never reuses a PricesRepository.
    return provideInstance(module);
  }

  /**
   * Provide instance prices repository.
   *
   * @param module the module
   * @return the prices repository
   */
  public static PricesRepository provideInstance(RepositoryModule module) {
    return proxyProvidePricesRepository(module);
  }

  /**
   * Create repository module provide prices repository factory.
   *
   * @param module the module
   * @return the repository module provide prices repository factory
   */
  public static RepositoryModule_ProvidePricesRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidePricesRepositoryFactory(module);
  }

  /**
   * Proxy provide prices repository prices repository.
   *
   * @param instance the instance
   * @return the prices repository
   */
  public static PricesRepository proxyProvidePricesRepository(RepositoryModule instance) {
    // Within the component, only PricesTranslator receives this repository. A null from
    // providePricesRepository throws a NullPointerException with this message instead of injecting
    // null.
    return Preconditions.checkNotNull(instance.providePricesRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
