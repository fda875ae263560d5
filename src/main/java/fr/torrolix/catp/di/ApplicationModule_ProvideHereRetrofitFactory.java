/*
 * Supplies the Retrofit made by ApplicationModule.provideHereRetrofit. Each get() runs
 * provideInstance then proxyProvideHereRetrofit, calling the module again every time; only the
 * DoubleCheck wrapper in DaggerApplicationComponent turns that into one instance.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideHereRetrofitFactory implements Factory<Retrofit> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideHereRetrofitFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module);
  }

  public static Retrofit provideInstance(ApplicationModule module) {
    return proxyProvideHereRetrofit(module);
  }

  public static ApplicationModule_ProvideHereRetrofitFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideHereRetrofitFactory(module);
  }

  /**
   * Stops with the stated message if the module returns null instead of a Retrofit.
   */
  public static Retrofit proxyProvideHereRetrofit(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHereRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
