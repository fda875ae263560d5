package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.PoiRepository;

/**
 * The type Repository module provide poi repository factory.
 */
public final class RepositoryModule_ProvidePoiRepositoryFactory implements Factory<PoiRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide poi repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvidePoiRepositoryFactory(RepositoryModule module) {
    // The module is kept without a null check. A null module fails only when get reaches the
    // module call.
    this.module = module;
  }

  @Override
  public PoiRepository get() {
    return provideInstance(module);
  }

  /**
   * Provide instance poi repository.
   *
   * @param module the module
   * @return the poi repository
   */
  public static PoiRepository provideInstance(RepositoryModule module) {
    return proxyProvidePoiRepository(module);
  }

  /**
   * Create repository module provide poi repository factory.
   *
   * @param module the module
   * @return the repository module provide poi repository factory
   */
  public static RepositoryModule_ProvidePoiRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidePoiRepositoryFactory(module);
  }

  /**
   * Proxy provide poi repository poi repository.
   *
   * @param instance the instance
   * @return the poi repository
   */
  public static PoiRepository proxyProvidePoiRepository(RepositoryModule instance) {
    // Within the component, only MapTranslator receives this repository. A null from
    // providePoiRepository throws a NullPointerException with this message, and that injection
    // stops before any other member is set.
    return Preconditions.checkNotNull(instance.providePoiRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
