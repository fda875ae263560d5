package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.RealTimeRepository;

/**
 * The type Repository module provide real time repository factory.
 */
public final class RepositoryModule_ProvideRealTimeRepositoryFactory implements Factory<RealTimeRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide real time repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideRealTimeRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public RealTimeRepository get() {
    // Nothing is cached here; each get calls provideRealTimeRepository again.
    return provideInstance(module);
  }

  /**
   * Provide instance real time repository.
   *
   * @param module the module
   * @return the real time repository
   */
  public static RealTimeRepository provideInstance(RepositoryModule module) {
    return proxyProvideRealTimeRepository(module);
  }

  /**
   * Create repository module provide real time repository factory.
   *
   * @param module the module
   * @return the repository module provide real time repository factory
   */
  public static RepositoryModule_ProvideRealTimeRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideRealTimeRepositoryFactory(module);
  }

  /**
   * Proxy provide real time repository real time repository.
   *
   * @param instance the instance
   * @return the real time repository
   */
  public static RealTimeRepository proxyProvideRealTimeRepository(RepositoryModule instance) {
    // Used for both MapTranslator and SchedulesTranslator, with a separate module call for each
    // injection. A null result throws a NullPointerException with this message and stops that
    // translator's injection midway.
    return Preconditions.checkNotNull(instance.provideRealTimeRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
