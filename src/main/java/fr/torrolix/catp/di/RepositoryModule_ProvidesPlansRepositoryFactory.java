/*
 * Bridges RepositoryModule.providesPlansRepository to Dagger's Factory contract. get(),
 * provideInstance and the proxy form a single chain that calls the module anew on every request
 * and keeps no result.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.PlansRepository;

public final class RepositoryModule_ProvidesPlansRepositoryFactory implements Factory<PlansRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesPlansRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public PlansRepository get() {
    return provideInstance(module);
  }

  public static PlansRepository provideInstance(RepositoryModule module) {
    return proxyProvidesPlansRepository(module);
  }

  public static RepositoryModule_ProvidesPlansRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesPlansRepositoryFactory(module);
  }

  public static PlansRepository proxyProvidesPlansRepository(RepositoryModule instance) {
    // A null from the module is rejected here: checkNotNull throws a NullPointerException with
    // this message instead of returning it.
    return Preconditions.checkNotNull(instance.providesPlansRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
