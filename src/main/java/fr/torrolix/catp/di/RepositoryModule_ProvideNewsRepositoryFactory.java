package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.NewsRepository;

/**
 * The type Repository module provide news repository factory.
 */
public final class RepositoryModule_ProvideNewsRepositoryFactory implements Factory<NewsRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide news repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideNewsRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public NewsRepository get() {
    // Every get calls the module again; this factory keeps no repository between calls.
    return provideInstance(module);
  }

  /**
   * Provide instance news repository.
   *
   * @param module the module
   * @return the news repository
   */
  public static NewsRepository provideInstance(RepositoryModule module) {
    return proxyProvideNewsRepository(module);
  }

  /**
   * Create repository module provide news repository factory.
   *
   * @param module the module
   * @return the repository module provide news repository factory
   */
  public static RepositoryModule_ProvideNewsRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideNewsRepositoryFactory(module);
  }

  /**
   * Proxy provide news repository news repository.
   *
   * @param instance the instance
   * @return the news repository
   */
  public static NewsRepository proxyProvideNewsRepository(RepositoryModule instance) {
    // Within the component, only SplashTranslator receives this repository. A null result throws a
    // NullPointerException with this message, so the translator never gets a null NewsRepository.
    return Preconditions.checkNotNull(instance.provideNewsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
