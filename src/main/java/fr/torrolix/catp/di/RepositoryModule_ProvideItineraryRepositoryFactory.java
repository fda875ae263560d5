package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.ItineraryRepository;

/**
 * The type Repository module provide itinerary repository factory.
 */
public final class RepositoryModule_ProvideItineraryRepositoryFactory implements Factory<ItineraryRepository> {
  private final RepositoryModule module;

  /**
   * Instantiates a new Repository module provide itinerary repository factory.
   *
   * @param module the module
   */
  public RepositoryModule_ProvideItineraryRepositoryFactory(RepositoryModule module) {
    // Stores the module as given. A null module is not rejected here and only fails when get
    // reaches the module call.
    this.module = module;
  }

  @Override
  public ItineraryRepository get() {
    return provideInstance(module);
  }

  /**
   * Provide instance itinerary repository.
   *
   * @param module the module
   * @return the itinerary repository
   */
  public static ItineraryRepository provideInstance(RepositoryModule module) {
    return proxyProvideItineraryRepository(module);
  }

  /**
   * Create repository module provide itinerary repository factory.
   *
   * @param module the module
   * @return the repository module provide itinerary repository factory
   */
  public static RepositoryModule_ProvideItineraryRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideItineraryRepositoryFactory(module);
  }

  /**
   * Proxy provide itinerary repository itinerary repository.
   *
   * @param instance the instance
   * @return the itinerary repository
   */
  public static ItineraryRepository proxyProvideItineraryRepository(RepositoryModule instance) {
    // Within the component, only MapTranslator receives this repository. A null result from
    // provideItineraryRepository throws a NullPointerException with this message before that
    // member is set.
    return Preconditions.checkNotNull(instance.provideItineraryRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
