/*
 * Supplies PlaceAPI by delegating to ApplicationModule.provideHEREPlaceApi. get(), provideInstance
 * and proxyProvideHEREPlaceApi form a chain ending in one module call per invocation, so a single
 * shared PlaceAPI exists only when this factory is wrapped, as DaggerApplicationComponent does
 * with DoubleCheck.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.here.PlaceAPI;

public final class ApplicationModule_ProvideHEREPlaceApiFactory implements Factory<PlaceAPI> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideHEREPlaceApiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PlaceAPI get() {
    return provideInstance(module);
  }

  public static PlaceAPI provideInstance(ApplicationModule module) {
    return proxyProvideHEREPlaceApi(module);
  }

  public static ApplicationModule_ProvideHEREPlaceApiFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideHEREPlaceApiFactory(module);
  }

  /**
   * A null from the module fails here rather than reaching the injected field.
   */
  public static PlaceAPI proxyProvideHEREPlaceApi(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHEREPlaceApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
