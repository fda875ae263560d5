package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.LinesRepository;

/**
 * The type Repository module provide lines repository factory.
 */
public final class RepositoryModule_ProvideLinesRepositoryFactory implements Factory<LinesRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide lines repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideLinesRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public LinesRepository get() {
    // Nothing is cached between calls; each get goes back to provideLinesRepository.
    return provideInstance(module);
  }

  /**
   * Provide instance lines repository.
   *
   * @param module the module
   * @return the lines repository
   */
  public static LinesRepository provideInstance(RepositoryModule module) {
    return proxyProvideLinesRepository(module);
  }

  /**
   * Create repository module provide lines repository factory.
   *
   * @param module the module
   * @return the repository module provide lines repository factory
   */
  public static RepositoryModule_ProvideLinesRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideLinesRepositoryFactory(module);
  }

  /**
   * Proxy provide lines repository lines repository.
   *
   * @param instance the instance
   * @return the lines repository
   */
  public static LinesRepository proxyProvideLinesRepository(RepositoryModule instance) {
    // Used for both SchedulesTranslator and TrafficInfosTranslator, and each injection calls the
    // module separately. A null return throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLinesRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
