/*
 * Adapts RepositoryModule's provideScheduleRepository method to Dagger's Factory interface. Both
 * get() and the static provideInstance route through the proxy method, which asks the module again
 * on each call, so this class caches no repository of its own.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.ScheduleRepository;

public final class RepositoryModule_ProvideScheduleRepositoryFactory implements Factory<ScheduleRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideScheduleRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ScheduleRepository get() {
    return provideInstance(module);
  }

  public static ScheduleRepository provideInstance(RepositoryModule module) {
    return proxyProvideScheduleRepository(module);
  }

  public static RepositoryModule_ProvideScheduleRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideScheduleRepositoryFactory(module);
  }

  public static ScheduleRepository proxyProvideScheduleRepository(RepositoryModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null, so a null repository never reaches the object graph.
    return Preconditions.checkNotNull(instance.provideScheduleRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
