/*
 * Supplies the push Retrofit from ApplicationModule.providePushRetrofit. get() forwards through
 * provideInstance to proxyProvidePushRetrofit and calls the module each time;
 * DaggerApplicationComponent wraps it in DoubleCheck so pushRetrofit is built once.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvidePushRetrofitFactory
    implements Factory<Retrofit> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePushRetrofitFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module);
  }

  public static Retrofit provideInstance(ApplicationModule module) {
    return proxyProvidePushRetrofit(module);
  }

  public static ApplicationModule_ProvidePushRetrofitFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePushRetrofitFactory(module);
  }

  /**
   * A null push Retrofit from the module fails here, before any setter sees it.
   */
  public static Retrofit proxyProvidePushRetrofit(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providePushRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
