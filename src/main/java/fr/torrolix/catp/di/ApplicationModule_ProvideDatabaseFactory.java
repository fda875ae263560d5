/*
 * Supplies the ScoopDatabase from ApplicationModule.provideDatabase. get() goes through
 * provideInstance to proxyProvideDatabase, which calls the module on each call, so a single shared
 * database comes only from a wrapper such as DoubleCheck in DaggerApplicationComponent.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.database.ScoopDatabase;

public final class ApplicationModule_ProvideDatabaseFactory
    implements Factory<ScoopDatabase> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ScoopDatabase get() {
    return provideInstance(module);
  }

  public static ScoopDatabase provideInstance(ApplicationModule module) {
    return proxyProvideDatabase(module);
  }

  public static ApplicationModule_ProvideDatabaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideDatabaseFactory(module);
  }

  /**
   * A null from the module fails here at once with the message below, rather than reaching the
   * injected field.
   */
  public static ScoopDatabase proxyProvideDatabase(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
