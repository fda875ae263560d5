package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.AddressHistoryRepository;

/**
 * The type Repository module history repository factory.
 */
public final class RepositoryModule_HistoryRepositoryFactory implements Factory<AddressHistoryRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module history repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_HistoryRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public AddressHistoryRepository get() {
    // Nothing is cached: every get calls historyRepository on the module again, so instance
    // sharing depends entirely on the module.
    return provideInstance(module);
  }

  /**
   * Provide instance address history repository.
   *
   * @param module the module
   * @return the address history repository
   */
  public static AddressHistoryRepository provideInstance(RepositoryModule module) {
    return proxyHistoryRepository(module);
  }

  /**
   * Create repository module history repository factory.
   *
   * @param module the module
   * @return the repository module history repository factory
   */
  public static RepositoryModule_HistoryRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_HistoryRepositoryFactory(module);
  }

  /**
   * Proxy history repository address history repository.
   *
   * @param instance the instance
   * @return the address history repository
   */
  public static AddressHistoryRepository proxyHistoryRepository(RepositoryModule instance) {
    // Throws a NullPointerException with this message when historyRepository returns null. A null
    // instance fails earlier, on the call itself.
    return Preconditions.checkNotNull(instance.historyRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
