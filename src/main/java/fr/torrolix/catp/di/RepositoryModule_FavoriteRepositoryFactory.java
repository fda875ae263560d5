package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.AddressFavoriteRepository;

/**
 * The type Repository module favorite repository factory.
 */
public final class RepositoryModule_FavoriteRepositoryFactory implements Factory<AddressFavoriteRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module favorite repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_FavoriteRepositoryFactory(RepositoryModule module) {
    // The module is stored without a null check. A null module surfaces only when get runs, as a
    // NullPointerException from the module call.
    this.module = module;
  }

  @Override
  public AddressFavoriteRepository get() {
    return provideInstance(module);
  }

  /**
   * Provide instance address favorite repository.
   *
   * @param module the module
   * @return the address favorite repository
   */
  public static AddressFavoriteRepository provideInstance(RepositoryModule module) {
    return proxyFavoriteRepository(module);
  }

  /**
   * Create repository module favorite repository factory.
   *
   * @param module the module
   * @return the repository module favorite repository factory
   */
  public static RepositoryModule_FavoriteRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_FavoriteRepositoryFactory(module);
  }

  /**
   * Proxy favorite repository address favorite repository.
   *
   * @param instance the instance
   * @return the address favorite repository
   */
  public static AddressFavoriteRepository proxyFavoriteRepository(RepositoryModule instance) {
    // A null from favoriteRepository becomes a NullPointerException with this message. Neither get
    // nor the component ever hands out a null AddressFavoriteRepository.
    return Preconditions.checkNotNull(instance.favoriteRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
