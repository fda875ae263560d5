package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.ContactRepository;

/**
 * The type Repository module provide contact repository factory.
 */
public final class RepositoryModule_ProvideContactRepositoryFactory implements Factory<ContactRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide contact repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideContactRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ContactRepository get() {
    // Each get asks the module afresh. This factory holds no ContactRepository of its own.
    return provideInstance(module);
  }

  /**
   * Provide instance contact repository.
   *
   * @param module the module
   * @return the contact repository
   */
  public static ContactRepository provideInstance(RepositoryModule module) {
    return proxyProvideContactRepository(module);
  }

  /**
   * Create repository module provide contact repository factory.
   *
   * @param module the module
   * @return the repository module provide contact repository factory
   */
  public static RepositoryModule_ProvideContactRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideContactRepositoryFactory(module);
  }

  /**
   * Proxy provide contact repository contact repository.
   *
   * @param instance the instance
   * @return the contact repository
   */
  public static ContactRepository proxyProvideContactRepository(RepositoryModule instance) {
    // Enforces the non-null contract of provideContactRepository. A null return becomes a
    // NullPointerException with this message instead of a null member in ContactTranslator.
    return Preconditions.checkNotNull(instance.provideContactRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
