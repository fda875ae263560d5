/*
 * Fills a ScoopApplication's fields from five providers: three Retrofit instances, the database
 * and the PlaceAPI. injectMembers pulls one value from each provider and hands it to a static
 * setter. The static setters can also be called directly, which DaggerApplicationComponent does
 * with its own cached providers. Each setter writes the field directly, so those fields must be
 * visible in this package.
 */
package fr.torrolix.catp;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.database.ScoopDatabase;
import fr.torrolix.catp.repo.here.PlaceAPI;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ScoopApplication_MembersInjector
    implements MembersInjector<ScoopApplication> {
  /**
   * The three Retrofit providers share one type, so only their order in the constructor keeps
   * retrofitProvider, pushRetrofitProvider and hERERetrofitProvider apart; swapping arguments
   * would inject the wrong client with no error.
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Retrofit> pushRetrofitProvider;

  private final Provider<Retrofit> hERERetrofitProvider;

  private final Provider<ScoopDatabase> databaseProvider;

  private final Provider<PlaceAPI> placeAPIProvider;

  public ScoopApplication_MembersInjector(
      Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> pushRetrofitProvider,
      Provider<Retrofit> hERERetrofitProvider,
      Provider<ScoopDatabase> databaseProvider,
      Provider<PlaceAPI> placeAPIProvider) {
    this.retrofitProvider = retrofitProvider;
    this.pushRetrofitProvider = pushRetrofitProvider;
    this.hERERetrofitProvider = hERERetrofitProvider;
    this.databaseProvider = databaseProvider;
    this.placeAPIProvider = placeAPIProvider;
  }

  public static MembersInjector<ScoopApplication> create(
      Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> pushRetrofitProvider,
      Provider<Retrofit> hERERetrofitProvider,
      Provider<ScoopDatabase> databaseProvider,
      Provider<PlaceAPI> placeAPIProvider) {
    return new ScoopApplication_MembersInjector(
        retrofitProvider,
        pushRetrofitProvider,
        hERERetrofitProvider,
        databaseProvider,
        placeAPIProvider);
  }

  /**
   * Calls get() on each provider at injection time, in a fixed order; whether a fresh or a shared
   * object arrives depends on the provider passed in.
   */
  @Override
  public void injectMembers(ScoopApplication instance) {
    injectRetrofit(instance, retrofitProvider.get());
    injectPushRetrofit(instance, pushRetrofitProvider.get());
    injectHERERetrofit(instance, hERERetrofitProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectPlaceAPI(instance, placeAPIProvider.get());
  }

  public static void injectRetrofit(ScoopApplication instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectPushRetrofit(ScoopApplication instance, Retrofit pushRetrofit) {
    instance.pushRetrofit = pushRetrofit;
  }

  public static void injectHERERetrofit(ScoopApplication instance, Retrofit hERERetrofit) {
    instance.HERERetrofit = hERERetrofit;
  }

  public static void injectDatabase(ScoopApplication instance, ScoopDatabase database) {
    instance.database = database;
  }

  public static void injectPlaceAPI(ScoopApplication instance, PlaceAPI placeAPI) {
    instance.placeAPI = placeAPI;
  }
}
