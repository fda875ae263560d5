/*
 * Lets Dagger obtain TrafficInfosRepository instances from
 * RepositoryModule.provideTrafficInfosRepository. The create method builds the factory around one
 * module, get() delegates to the static provideInstance, and the proxy calls the module each time
 * with no caching in between.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.TrafficInfosRepository;

public final class RepositoryModule_ProvideTrafficInfosRepositoryFactory implements Factory<TrafficInfosRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideTrafficInfosRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public TrafficInfosRepository get() {
    return provideInstance(module);
  }

  public static TrafficInfosRepository provideInstance(RepositoryModule module) {
    return proxyProvideTrafficInfosRepository(module);
  }

  public static RepositoryModule_ProvideTrafficInfosRepositoryFactory create(
      RepositoryModule module) {
    return new RepositoryModule_ProvideTrafficInfosRepositoryFactory(module);
  }

  public static TrafficInfosRepository proxyProvideTrafficInfosRepository(RepositoryModule instance) {
    // When the module method returns null, this throws a NullPointerException with the given
    // message, so no injected field ever receives null.
    return Preconditions.checkNotNull(instance.provideTrafficInfosRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
