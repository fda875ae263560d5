package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.LocationRepository;

/**
 * The type Repository module provide location repository factory.
 */
public final class RepositoryModule_ProvideLocationRepositoryFactory implements Factory<LocationRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide location repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideLocationRepositoryFactory(RepositoryModule module) {
    // There is no null check on the module; a null one fails on the first get.
    this.module = module;
  }

  @Override
  public LocationRepository get() {
    return provideInstance(module);
  }

  /**
   * Provide instance location repository.
   *
   * @param module the module
   * @return the location repository
   */
  public static LocationRepository provideInstance(RepositoryModule module) {
    return proxyProvideLocationRepository(module);
  }

  /**
   * Create repository module provide location repository factory.
   *
   * @param module the module
   * @return the repository module provide location repository factory
   */
  public static RepositoryModule_ProvideLocationRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideLocationRepositoryFactory(module);
  }

  /**
   * Proxy provide location repository location repository.
   *
   * @param instance the instance
   * @return the location repository
   */
  public static LocationRepository proxyProvideLocationRepository(RepositoryModule instance) {
    // Feeds MapTranslator's LocationRepo member and SearchScreenTranslator's LocationRepo member. A
    // null from provideLocationRepository becomes a NullPointerException with this message, never
    // a null member.
    return Preconditions.checkNotNull(instance.provideLocationRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
