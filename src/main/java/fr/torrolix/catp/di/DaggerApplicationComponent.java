/*
 * Builds the application's dependency graph from one ApplicationModule and injects
 * ScoopApplication with it. Builder takes the module, build() requires it, and the constructor
 * wraps each module factory in DoubleCheck.provider, so each dependency is created once per
 * component and then reused. inject() hands the cached objects to the static setters of
 * ScoopApplication_MembersInjector.
 */
package fr.torrolix.catp.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import fr.torrolix.catp.ScoopApplication;
import fr.torrolix.catp.ScoopApplication_MembersInjector;
import fr.torrolix.catp.repo.database.ScoopDatabase;
import fr.torrolix.catp.repo.here.PlaceAPI;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<Retrofit> providePushRetrofitProvider;

  private Provider<Retrofit> provideHereRetrofitProvider;

  private Provider<ScoopDatabase> provideDatabaseProvider;

  private Provider<PlaceAPI> provideHEREPlaceApiProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every factory reads builder.applicationModule, so build() must have checked it first; the
   * DoubleCheck wrapping makes repeated get() calls return the first object.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideRetrofitProvider =
        DoubleCheck.provider(ApplicationModule_ProvideRetrofitFactory.create(builder.applicationModule));
    this.providePushRetrofitProvider =
        DoubleCheck.provider(ApplicationModule_ProvidePushRetrofitFactory.create(builder.applicationModule));
    this.provideHereRetrofitProvider =
        DoubleCheck.provider(ApplicationModule_ProvideHereRetrofitFactory.create(builder.applicationModule));
    this.provideDatabaseProvider =
        DoubleCheck.provider(ApplicationModule_ProvideDatabaseFactory.create(builder.applicationModule));
    this.provideHEREPlaceApiProvider =
        DoubleCheck.provider(ApplicationModule_ProvideHEREPlaceApiFactory.create(builder.applicationModule));
  }

  @Override
  public void inject(ScoopApplication scoopApplication) {
    injectScoopApplication(scoopApplication);
  }

  /**
   * Calls the static setters instead of a ScoopApplication_MembersInjector instance, so the
   * DoubleCheck providers above are used; calling inject twice reuses the same objects.
   */
  private ScoopApplication injectScoopApplication(ScoopApplication instance) {
    ScoopApplication_MembersInjector.injectRetrofit(
        instance, provideRetrofitProvider.get());
    ScoopApplication_MembersInjector.injectPushRetrofit(
        instance, providePushRetrofitProvider.get());
    ScoopApplication_MembersInjector.injectHERERetrofit(
        instance, provideHereRetrofitProvider.get());
    ScoopApplication_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    ScoopApplication_MembersInjector.injectPlaceAPI(instance, provideHEREPlaceApiProvider.get());
    return instance;
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public ApplicationComponent build() {
      // Throws if applicationModule() was never called, so initialize never sees a null module.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects a null module here, so build() only fails when this setter was skipped.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
