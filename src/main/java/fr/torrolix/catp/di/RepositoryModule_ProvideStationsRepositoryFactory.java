/*
 * Supplies StationsRepository objects to Dagger by calling
 * RepositoryModule.provideStationsRepository. The instance get() and the static provideInstance
 * both end in the proxy method, and every call reaches the module afresh because nothing is stored
 * here.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.StationsRepository;

public final class RepositoryModule_ProvideStationsRepositoryFactory implements Factory<StationsRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideStationsRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public StationsRepository get() {
    return provideInstance(module);
  }

  public static StationsRepository provideInstance(RepositoryModule module) {
    return proxyProvideStationsRepository(module);
  }

  public static RepositoryModule_ProvideStationsRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideStationsRepositoryFactory(module);
  }

  public static StationsRepository proxyProvideStationsRepository(RepositoryModule instance) {
    // A null return from the module fails at this point with a NullPointerException that carries
    // this message, rather than being injected somewhere later.
    return Preconditions.checkNotNull(instance.provideStationsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
