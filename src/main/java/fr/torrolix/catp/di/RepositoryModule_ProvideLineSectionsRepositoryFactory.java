package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.LineSectionsRepository;

/**
 * The type Repository module provide line sections repository factory.
 */
public final class RepositoryModule_ProvideLineSectionsRepositoryFactory implements Factory<LineSectionsRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide line sections repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideLineSectionsRepositoryFactory(RepositoryModule module) {
    // The module reference is kept as is, and get calls through it every time. This factory never
    // holds a LineSectionsRepository.
    this.module = module;
  }

  @Override
  public LineSectionsRepository get() {
    return provideInstance(module);
  }

  /**
   * Provide instance line sections repository.
   *
   * @param module the module
   * @return the line sections repository
   */
  public static LineSectionsRepository provideInstance(RepositoryModule module) {
    return proxyProvideLineSectionsRepository(module);
  }

  /**
   * Create repository module provide line sections repository factory.
   *
   * @param module the module
   * @return the repository module provide line sections repository factory
   */
  public static RepositoryModule_ProvideLineSectionsRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideLineSectionsRepositoryFactory(module);
  }

  /**
   * Proxy provide line sections repository line sections repository.
   *
   * @param instance the instance
   * @return the line sections repository
   */
  public static LineSectionsRepository proxyProvideLineSectionsRepository(RepositoryModule instance) {
    // If provideLineSectionsRepository returns null, this throws a NullPointerException with this
    // message, and MapTranslator's injection stops at this member.
    return Preconditions.checkNotNull(instance.provideLineSectionsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
