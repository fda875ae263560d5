/*
 * Hands out Retrofit instances from an ApplicationModule as a Dagger Factory: get(),
 * provideInstance and proxyProvideRetrofit all end in the module's provideRetrofit(), which is
 * called afresh on each get().
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRetrofitFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module);
  }

  public static Retrofit provideInstance(ApplicationModule module) {
    return proxyProvideRetrofit(module);
  }

  public static ApplicationModule_ProvideRetrofitFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideRetrofitFactory(module);
  }

  /**
   * A null from provideRetrofit() makes checkNotNull throw NullPointerException with this message
   * instead of handing null to the caller.
   */
  public static Retrofit proxyProvideRetrofit(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
