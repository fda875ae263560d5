package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.BoardingIdRepository;

/**
 * The type Repository module provide boardind ids repository factory.
 */
public final class RepositoryModule_ProvideBoardindIdsRepositoryFactory implements Factory<BoardingIdRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide boardind ids repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideBoardindIdsRepositoryFactory(RepositoryModule module) {
    // There is no null check here. Both create and the constructor accept a null module, which
    // only fails once get runs.
    this.module = module;
  }

  @Override
  public BoardingIdRepository get() {
    return provideInstance(module);
  }

  /**
   * Provide instance boarding id repository.
   *
   * @param module the module
   * @return the boarding id repository
   */
  public static BoardingIdRepository provideInstance(RepositoryModule module) {
    return proxyProvideBoardindIdsRepository(module);
  }

  /**
   * Create repository module provide boardind ids repository factory.
   *
   * @param module the module
   * @return the repository module provide boardind ids repository factory
   */
  public static RepositoryModule_ProvideBoardindIdsRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideBoardindIdsRepositoryFactory(module);
  }

  /**
   * Proxy provide boardind ids repository boarding id repository.
   *
   * @param instance the instance
   * @return the boarding id repository
   */
  public static BoardingIdRepository proxyProvideBoardindIdsRepository(RepositoryModule instance) {
    // Keeps the BoardindIds spelling of the module method, so renaming it means changing this call
    // and the component's call together. A null result throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideBoardindIdsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
