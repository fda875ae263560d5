package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.HERERepository;

/**
 * The type Repository module provide here repository factory.
 */
public final class RepositoryModule_ProvideHERERepositoryFactory implements Factory<HERERepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide here repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideHERERepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public HERERepository get() {
    // Makes one module call per get. The same factory can hand out different repositories if the
    // module builds new ones.
    return provideInstance(module);
  }

  /**
   * Provide instance here repository.
   *
   * @param module the module
   * @return the here repository
   */
  public static HERERepository provideInstance(RepositoryModule module) {
    return proxyProvideHERERepository(module);
  }

  /**
   * Create repository module provide here repository factory.
   *
   * @param module the module
   * @return the repository module provide here repository factory
   */
  public static RepositoryModule_ProvideHERERepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideHERERepositoryFactory(module);
  }

  /**
   * Proxy provide here repository here repository.
   *
   * @param instance the instance
   * @return the here repository
   */
  public static HERERepository proxyProvideHERERepository(RepositoryModule instance) {
    // The component calls this static method directly for MapTranslator, TicketTranslator and
    // SearchScreenTranslator, so the null check applies on all three paths.
    return Preconditions.checkNotNull(instance.provideHERERepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
